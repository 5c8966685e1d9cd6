/*
 * Publishes one shared, stateless DispatchMethodProvider whose getDispatchMethod returns the fixed
 * constant DispatchMethod.ZT_SHOW_FULLSCREEN_VIDEO on every single call.
 */
package watermelon_10809;

import com.qihoo.news.zt.base.DispatchMethod;

public class ZtShowFullscreenVideoProvider {

	public static final DispatchMethodProvider provider = new DispatchMethodProvider() {

		@Override
		public DispatchMethod getDispatchMethod() {
			return DispatchMethod.ZT_SHOW_FULLSCREEN_VIDEO;
		}
	};
}
