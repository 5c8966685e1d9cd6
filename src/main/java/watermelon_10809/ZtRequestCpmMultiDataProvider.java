/*
 * Holds a single static DispatchMethodProvider instance that answers each getDispatchMethod call
 * with the constant DispatchMethod.ZT_REQUEST_CPM_MULTIDATA.
 */
package watermelon_10809;

import com.qihoo.news.zt.base.DispatchMethod;

public class ZtRequestCpmMultiDataProvider {


	public static final DispatchMethodProvider provider = new DispatchMethodProvider() {
		@Override
		public DispatchMethod getDispatchMethod() {
			return DispatchMethod.ZT_REQUEST_CPM_MULTIDATA;
		}
	};
}
