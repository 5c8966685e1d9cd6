/*
 * Publishes one shared, stateless DispatchMethodProvider whose getDispatchMethod returns the fixed
 * constant DispatchMethod.ZT_ON_CPM_DATA_CLICK on every call.
 */
package watermelon_10809;

import com.qihoo.news.zt.base.DispatchMethod;

public class ZtCpmDataClickProvider {


	public static final DispatchMethodProvider provider = new DispatchMethodProvider() {
		@Override
		public DispatchMethod getDispatchMethod() {
			return DispatchMethod.ZT_ON_CPM_DATA_CLICK;
		}
	};
}
