/*
 * Publishes one shared, stateless DispatchMethodProvider whose getDispatchMethod returns the fixed
 * constant DispatchMethod.ZT_LOAD_REWARD_VIDEO on every call.
 */
package watermelon_10809;

import com.qihoo.news.zt.base.DispatchMethod;

public class ZtLoadRewardVideoProvider {

	public static final DispatchMethodProvider provider = new DispatchMethodProvider() {

		@Override
		public DispatchMethod getDispatchMethod() {
			return DispatchMethod.ZT_LOAD_REWARD_VIDEO;
		}
	};
}
