package watermelon_10809;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo.utils.ToastUtils;
import com.qihoo.utils.thread.ThreadUtils;

public class PermissionService extends PermissionBinder.RemoteCallStub {

    private IUiCallback authStatusCallback;

    @Override
    public Bundle call(String str, String str2, Bundle bundle) throws RemoteException {
        if (!TextUtils.isEmpty(str)) {
            switch (str) {
                case "METHOD_IS_PERMISSION_ADAPTED":
                    return isPermissionAdapted(str2, bundle);
                case "METHOD_CHECK_PERMISSION":
                    return checkPermission(str2, bundle);
                case "METHOD_JUMPTO_PERMISSION_GUID":
                    return jumpToPermissionGuide(str2, bundle);
                case "METHOD_DESTORY_PERMISSION":
                    return destroyPermission(str2, bundle);
                case "METHOD_IS_CANSHOWGUIDE":
                    return isCanShowGuide(str2, bundle);
                case "METHOD_QUERY_AUTHSTATUS":
                    return queryAuthStatus(str2, bundle);
                case "METHOD_CHECK_SHOWGUIDEDIALOG":
                    checkShowGuideDialog(str2, bundle);
                    break;
                case "METHOD_AUTHGUIDER_STAT":
                    authGuiderStat(str2, bundle);
                    break;
                case "METHOD_AUTHGUIDER_STAET_SETTING":
                    authGuiderStatSetting(str2, bundle);
                    break;
                default:
                    break;
            }
        }
        return new Bundle();
    }

    private Bundle queryAuthStatus(final String str, final Bundle bundle) {
        return (Bundle) ThreadUtils.runForValue(new ThreadUtils.GetValue<Bundle>() {
            @Override
            public Bundle getValue() {
                Bundle result;
                synchronized (HostInfoService.class) {
                    result = readAuthStatus();
                }
                return result;
            }

            private Bundle readAuthStatus() {
                Bundle bundle2 = new Bundle();
                int i = bundle.getInt("KEY_PERMISSION_CODE");
                bundle2.putInt("KEY_PERMISSION_RESULT", AuthGuiderClient.getInstance(str, AppContextHolder.getAppContext(), Logger.canLog()).queryAuthStatus(i));
                return bundle2;
            }
        }, null);
    }

    private Bundle isCanShowGuide(String str, Bundle bundle) {
        return new Bundle();
    }

    private Bundle checkPermission(String str, Bundle bundle) {
        return new Bundle();
    }

    private Bundle isPermissionAdapted(String str, Bundle bundle) {
        return new Bundle();
    }

    private Bundle jumpToPermissionGuide(final String str, final Bundle bundle) {
        return (Bundle) ThreadUtils.runForValue(new ThreadUtils.GetValue<Bundle>() {
            @Override
            public Bundle getValue() {
                Bundle result;
                synchronized (HostInfoService.class) {
                    result = showPermissionGuide();
                }
                return result;
            }

            private Bundle showPermissionGuide() {
                Bundle bundle2 = new Bundle();
                int i = bundle.getInt("KEY_PERMISSION_CODE");
                final String str2 = str;
                AuthGuiderClient permissionManager = AuthGuiderClient.getInstance(str2, AppContextHolder.getAppContext(), Logger.canLog());
                if (PermissionService.this.authStatusCallback == null) {
                    PermissionService.this.authStatusCallback = new IUiCallback.UiCallbackStub() {

                        // Loads the guide text for the reported status off the main thread and shows it as a toast.
                        @Override
                        public void onResult(int i2, int i3, String str3) throws RemoteException {
                            new AsyncTask<Void, Integer, String>() {
                                @Override
                                public String doInBackground(Void... voidArr) {
                                    String text = AuthGuiderClient.getInstance("", AppContextHolder.getAppContext(), Logger.canLog()).getStringXmlValue(str3);
                                    return text != null ? text.replace("\\n", "\n") : text;
                                }

                                public void onPostExecute(String str4) {
                                    showToast(str4);
                                }

                                protected void showToast(String str4) {
                                    ToastUtils.show(AppContextHolder.getAppContext(), str4, 1);
                                }
                            }.execute(new Void[0]);
                        }
                    };
                    permissionManager.addCallback(PermissionService.this.authStatusCallback);
                }
                permissionManager.startAuthGuide(i);
                return bundle2;
            }
        }, null);
    }

    private void checkShowGuideDialog(String str, Bundle bundle) {
    }

    private Bundle destroyPermission(String str, Bundle bundle) {
        return new Bundle();
    }

    private void authGuiderStat(String str, Bundle bundle) {
    }

    private void authGuiderStatSetting(String str, Bundle bundle) {
    }
}
