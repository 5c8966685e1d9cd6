/*
 * Single-method interface returning a DispatchMethod; the provider classes here implement it
 * anonymously.
 */
package watermelon_10809;

import com.qihoo.news.zt.base.DispatchMethod;

public interface DispatchMethodProvider {

	DispatchMethod getDispatchMethod();
}
