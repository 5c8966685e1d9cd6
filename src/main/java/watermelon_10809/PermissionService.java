package watermelon_10809;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo.utils.ToastUtils;
import com.qihoo.utils.thread.ThreadUtils;

public class PermissionService extends PermissionBinder.RemoteCallStub {

    private IUiCallback authStatusCallback;

    @Override
    public Bundle call(String method, String arg, Bundle bundle) throws RemoteException {
        if (!TextUtils.isEmpty(method)) {
            switch (method) {
                case "METHOD_IS_PERMISSION_ADAPTED":
                    return isPermissionAdapted(arg, bundle);
                case "METHOD_CHECK_PERMISSION":
                    return checkPermission(arg, bundle);
                case "METHOD_JUMPTO_PERMISSION_GUID":
                    return jumpToPermissionGuide(arg, bundle);
                case "METHOD_DESTORY_PERMISSION":
                    return destroyPermission(arg, bundle);
                case "METHOD_IS_CANSHOWGUIDE":
                    return isCanShowGuide(arg, bundle);
                case "METHOD_QUERY_AUTHSTATUS":
                    return queryAuthStatus(arg, bundle);
                case "METHOD_CHECK_SHOWGUIDEDIALOG":
                    checkShowGuideDialog(arg, bundle);
                    break;
                case "METHOD_AUTHGUIDER_STAT":
                    authGuiderStat(arg, bundle);
                    break;
                case "METHOD_AUTHGUIDER_STAET_SETTING":
                    authGuiderStatSetting(arg, bundle);
                    break;
                default:
                    break;
            }
        }
        return new Bundle();
    }

    private Bundle queryAuthStatus(final String pkgName, final Bundle bundle) {
        return ThreadUtils.runForValue(new ThreadUtils.GetValue<Bundle>() {
            @Override
            public Bundle getValue() {
                Bundle result;
                synchronized (HostInfoService.class) {
                    result = readAuthStatus();
                }
                return result;
            }

            private Bundle readAuthStatus() {
                Bundle result = new Bundle();
                int permissionCode = bundle.getInt("KEY_PERMISSION_CODE");
                result.putInt("KEY_PERMISSION_RESULT", AuthGuiderClient.getInstance(pkgName, AppContextHolder.getAppContext(), Logger.canLog()).queryAuthStatus(permissionCode));
                return result;
            }
        }, null);
    }

    private Bundle isCanShowGuide(String arg, Bundle bundle) {
        return new Bundle();
    }

    private Bundle checkPermission(String arg, Bundle bundle) {
        return new Bundle();
    }

    private Bundle isPermissionAdapted(String arg, Bundle bundle) {
        return new Bundle();
    }

    private Bundle jumpToPermissionGuide(final String pkgName, final Bundle bundle) {
        return ThreadUtils.runForValue(new ThreadUtils.GetValue<Bundle>() {
            @Override
            public Bundle getValue() {
                Bundle result;
                synchronized (HostInfoService.class) {
                    result = showPermissionGuide();
                }
                return result;
            }

            private Bundle showPermissionGuide() {
                Bundle result = new Bundle();
                int permissionCode = bundle.getInt("KEY_PERMISSION_CODE");
                AuthGuiderClient permissionManager = AuthGuiderClient.getInstance(pkgName, AppContextHolder.getAppContext(), Logger.canLog());
                if (PermissionService.this.authStatusCallback == null) {
                    PermissionService.this.authStatusCallback = new IUiCallback.UiCallbackStub() {

                        // Loads the guide text for the reported status off the main thread and shows it as a toast.
                        @Override
                        public void onResult(int err, int type, String msg) throws RemoteException {
                            new AsyncTask<Void, Integer, String>() {
                                @Override
                                public String doInBackground(Void... params) {
                                    String text = AuthGuiderClient.getInstance("", AppContextHolder.getAppContext(), Logger.canLog()).getStringXmlValue(msg);
                                    return text != null ? text.replace("\\n", "\n") : text;
                                }

                                public void onPostExecute(String text) {
                                    showToast(text);
                                }

                                protected void showToast(String text) {
                                    ToastUtils.show(AppContextHolder.getAppContext(), text, Toast.LENGTH_LONG);
                                }
                            }.execute(new Void[0]);
                        }
                    };
                    permissionManager.addCallback(PermissionService.this.authStatusCallback);
                }
                permissionManager.startAuthGuide(permissionCode);
                return result;
            }
        }, null);
    }

    private void checkShowGuideDialog(String arg, Bundle bundle) {
    }

    private Bundle destroyPermission(String arg, Bundle bundle) {
        return new Bundle();
    }

    private void authGuiderStat(String arg, Bundle bundle) {
    }

    private void authGuiderStatSetting(String arg, Bundle bundle) {
    }
}
