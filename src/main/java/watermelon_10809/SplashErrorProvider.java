/*
 * Holds a single static DispatchMethodProvider instance that answers each getDispatchMethod call
 * with DispatchMethod.CB_ON_SPLASH_ERROR.
 */
package watermelon_10809;

import com.qihoo.news.zt.base.DispatchMethod;

public class SplashErrorProvider {

	public static final DispatchMethodProvider provider = new DispatchMethodProvider() {

		@Override
		public DispatchMethod getDispatchMethod() {
			return DispatchMethod.CB_ON_SPLASH_ERROR;
		}
	};
}
