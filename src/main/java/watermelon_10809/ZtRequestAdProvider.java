/*
 * Holds a single static DispatchMethodProvider instance that answers each getDispatchMethod call
 * with DispatchMethod.ZT_REQUEST_AD.
 */
package watermelon_10809;

import com.qihoo.news.zt.base.DispatchMethod;

public class ZtRequestAdProvider {

	public static final DispatchMethodProvider provider = new DispatchMethodProvider() {

		@Override
		public DispatchMethod getDispatchMethod() {
			return DispatchMethod.ZT_REQUEST_AD;
		}
	};
}
