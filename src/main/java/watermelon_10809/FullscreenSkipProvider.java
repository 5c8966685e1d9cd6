/*
 * Publishes one shared, stateless DispatchMethodProvider whose getDispatchMethod returns the fixed
 * constant DispatchMethod.CB_ON_FULLSCREEN_SKIP on every call.
 */
package watermelon_10809;

import com.qihoo.news.zt.base.DispatchMethod;

public class FullscreenSkipProvider {

	public static final DispatchMethodProvider provider = new DispatchMethodProvider() {

		@Override
		public DispatchMethod getDispatchMethod() {
			return DispatchMethod.CB_ON_FULLSCREEN_SKIP;
		}
	};

}
