/*
 * Holds a single static DispatchMethodProvider instance that answers each getDispatchMethod call
 * with DispatchMethod.UNKNOWN.
 */
package watermelon_10809;

import com.qihoo.news.zt.base.DispatchMethod;

public class UnknownProvider {

	public static final DispatchMethodProvider provider = new DispatchMethodProvider() {

		@Override
		public DispatchMethod getDispatchMethod() {
			return DispatchMethod.UNKNOWN;
		}
	};
}
