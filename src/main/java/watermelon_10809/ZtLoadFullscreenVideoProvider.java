/*
 * Holds a single static DispatchMethodProvider instance that answers each getDispatchMethod call
 * with the constant DispatchMethod.ZT_LOAD_FULLSCREEN_VIDEO.
 */
package watermelon_10809;

import com.qihoo.news.zt.base.DispatchMethod;

public class ZtLoadFullscreenVideoProvider {

	public static final DispatchMethodProvider provider = new DispatchMethodProvider() {

		@Override
		public DispatchMethod getDispatchMethod() {
			return DispatchMethod.ZT_LOAD_FULLSCREEN_VIDEO;
		}
	};
}
