/*
 * Sets the reporting SDK's app key and channel with logging turned off, then initializes the
 * agent, in that order.
 */
package watermelon_10809;

import android.content.Context;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;

/**
 * QDAS统计初始化
 */
public class StatInitializer {
    public static void init(Context context, boolean debug, String qdasAppId, String channelId) {

        //统计初始化设置
        QHConfig.setAppkey(context, qdasAppId);
        QHStatAgent.setLoggingEnabled(false);
        QHStatAgent.setChannel(context, channelId);
        QHStatAgent.init(context);

    }
}
