/*
 * Fetches phone identifiers (IMEI, per-slot IMEI, MEID) through CachedProvider. CachedProvider
 * keeps one provider per DeviceIdType in a static map and persists each value it finds,
 * AES-encrypted, to two files. A get call first tries the stored files. If they give nothing, it
 * runs the subclass's compute, within an attempt budget fixed at creation and only while
 * READ_PHONE_STATE is granted, and saves any non-empty result. The public getters build an
 * anonymous provider only when none is registered for the key, so the first caller's context and
 * compute serve all later calls, and a null result becomes an empty string.
 */
package com.qihoo.antispam.device;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * IMEI、MEID 等设备标识的获取与本地加密缓存
 *
 */
public class Imei {

    /**
     * Default attempt budget passed as maxUses; setLevel affects only providers created
     * afterwards, since each provider takes the value at construction.
     */
    static int level  = 1;
    static boolean enabled = false;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void setLevel(int level) {
        Imei.level = level;
    }

    public abstract static class CachedProvider {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Shared registry from DeviceIdType to the first provider built for that type; get on any
         * other instance is redirected to the registered one.
         */
        private static Map cache = new HashMap();
        private int maxUses = 1;
        private int useCount;
        public Object value = null;
        protected Context context;
        private String privateDir;
        private String externalDir;
        private DeviceIdType key;
        private PermissionType[] permissions;

        /**
         * The first provider for a key registers itself and computes two storage directories: the
         * parent of the app's files directory plus .sdk/, and the external storage root plus
         * .sdk/. A later provider for the same key keeps null directories, which is why its get
         * has to forward to the registered one.
         */
        public CachedProvider(final DeviceIdType key, final PermissionType[] permissions, final Context context,
                int maxUses) {
            this.key = key;
            this.maxUses = maxUses;
            this.permissions = permissions;
            this.context = context;
            if (cache.get(key) == null) {
                privateDir = context.getFilesDir().getParent() + File.separator + ".sdk/";
                externalDir = Environment.getExternalStorageDirectory() + File.separator + ".sdk/";
                cache.put(key, this);
            } else {
                copyStateFrom((CachedProvider) cache.get(key));
            }

        }

        public CachedProvider(DeviceIdType key, PermissionType[] permissions, Context context) {
            this(key, permissions, context, level);
        }

        private void copyStateFrom(CachedProvider other) {
            if (other == this) {
                return;
            } else {
                other.maxUses = maxUses;
                this.useCount = other.useCount;
            }
        }

        public CachedProvider getCachedInstance() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 170,
                    new Class[0], CachedProvider.class);
            if (proxyResult.isSupported) {
                return (CachedProvider) proxyResult.result;
            }
            // Registers this instance when the key has no entry yet, then returns whichever
            // instance the map holds.
            if (cache.get(key) == null) {
                cache.put(key, this);
            }
            return (CachedProvider) cache.get(key);
        }

        public static CachedProvider getCached(DeviceIdType key) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 171,
                    new Class[]{DeviceIdType.class}, CachedProvider.class);
            if (proxyResult.isSupported) {
                return (CachedProvider) proxyResult.result;
            }
            return (CachedProvider) cache.get(key);
        }

        public Object get(Object... args) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 169,
                    new Class[]{Object[].class}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            // Only the registered instance loads, computes or saves; any other instance hands the
            // call over to it.
            if (this != cache.get(key)) {
                // 如果不是缓存实例，转交缓存实例处理
                return getCachedInstance().get();
            } else {
                // The stored files are checked on every call, before the attempt budget, so a
                // saved value is returned even after the budget is spent.
                if (loadValue()) {
                    return value;
                } else if (shouldRequest()) {
                    // useCount rises before compute runs, so a compute that returns null or throws
                    // still uses up an attempt. With the default level of 1, a second get after a
                    // failed compute skips compute and returns the current value.
                    useCount++;
                    value = compute(args);
                    // Null and empty results are returned but not saved, so a later run with a
                    // fresh budget tries compute again.
                    if (value == null || TextUtils.isEmpty(value.toString())) {
                        return value;
                    } else {
                        saveValue();
                        return value;
                    }
                }

                return value;
            }
        }

        public abstract Object compute(Object... args);

        private boolean shouldRequest() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 172,
                    new Class[0], boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // 有权限
            return useCount < maxUses && hasPermissions();
        }

        private boolean hasPermissions() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 173,
                    new Class[0], boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // With no declared permissions the provider may always compute; otherwise every listed
            // permission must be granted, and the loop stops at the first one missing.
            if (permissions == null || permissions.length == 0) {
            	// 未声明所需权限时默认允许
                return true;
            }
            boolean hasPermission = false;
            for (PermissionType perm : permissions) {
                hasPermission = DeviceInfo.hasPermission(context, perm.getPermission());
                if (!hasPermission) {
                    break;
                }
            }
            return hasPermission;
        }

        private void saveValue() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 174, new Class[0],
                    void.class).isSupported) {
                return;
            }
            if (value == null) {
                return;
            }
            // File names end with the enum ordinal, and the external copy adds 7. IMEI (ordinal 0)
            // uses ceea167_0 privately and ceea167_7 externally, while MEID (ordinal 3) uses
            // ceea167_3 and ceea167_10. Reordering DeviceIdType therefore changes where values are
            // looked up.
            String privateFile = privateDir + "ceea167_" + key.ordinal();
            String externalFile = externalDir + "ceea167_" + (key.ordinal() + 7);
            // The same Base64 ciphertext bytes go to both files, and this key must match the one
            // in loadValue or stored values stop decrypting.
            byte[] text = AesCipher.encrypt(value.toString(), "Y2VlYTE2N2E1YTM2ZGVkZA==") ;
            FileUtils.writeFile(privateFile, text);
            FileUtils.writeFile(externalFile, text);
        }

        private boolean loadValue() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 175,
                    new Class[0], boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            String privateFile = privateDir + "ceea167_" + key.ordinal();
            String externalFile = externalDir + "ceea167_" + (key.ordinal() + 7);
            // The external copy is read first and the private copy only when that is empty, so
            // when both exist the external one wins.
            String text = FileUtils.readFile(externalFile);
            if (TextUtils.isEmpty(text)) {
                text = FileUtils.readFile(privateFile);
            }
            if (TextUtils.isEmpty(text)) {
                return false;
            }
            String decrypted = AesCipher.decrypt(text, "Y2VlYTE2N2E1YTM2ZGVkZA==") ;
            // A file whose content fails to decrypt counts as absent, which lets get fall through
            // to compute.
            if (TextUtils.isEmpty(decrypted)) {
                return false;
            } else {
                value = decrypted;
                return true;
            }
        }
    }

    /**
     * 获取IMEI，取不到时返回空字符串
     */
    public static String getImei(final Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 163,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A provider is built only when none is registered for IMEI; once one is, the first
        // caller's context serves every later call.
        CachedProvider cached = CachedProvider.getCached(DeviceIdType.IMEI);
        Object value = (cached == null ? new CachedProvider(DeviceIdType.IMEI,
                new PermissionType[] { PermissionType.READ_PHONE }, context, level) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object compute(Object... args) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false,
                        166, new Class[]{Object[].class}, Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                String imei = DeviceInfo.getDeviceIdOrEmpty(context) ;
                if (TextUtils.isEmpty(imei)) {
                    return null;
                } else {
                    return imei;
                }
            }
        } : cached).get();
        // A null value, when nothing is stored and compute is skipped or fails, becomes an empty
        // string.
        return value != null ? (String) value : "";
    }

    public static String getImeiBySlot(Context context, int slot) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, Integer.valueOf(slot)}, null,
                changeQuickRedirect, true, 164, new Class[]{Context.class, int.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String imei = "";
        // Slot 0 selects IMEI_0 and every other slot number selects IMEI_1. The provider made on
        // the first IMEI_1 call keeps that call's slot and context, so a later call with a
        // different non-zero slot reuses that provider.
        DeviceIdType deviceIdType = (slot == 0) ? DeviceIdType.IMEI_0 : DeviceIdType.IMEI_1;
        CachedProvider cached = CachedProvider.getCached(deviceIdType);
        Object value = (cached == null ? new CachedProvider(deviceIdType,
                new PermissionType[] { PermissionType.READ_PHONE }, context, level) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object compute(Object... args) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false,
                        167, new Class[]{Object[].class}, Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                String imei = DeviceSource.getImeiBySlot(context, slot) ;
                if (TextUtils.isEmpty(imei)) {
                    return null;
                } else {
                    return imei;
                }
            }
        } : cached).get();
        return value != null ? (String) value : imei;
    }

    /**
     * 获取MEID，取不到就返回空字符串
     */
    public static String getMeid(final Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 165,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Same flow as getImei, keyed by MEID; the first caller's context is kept for later calls.
        CachedProvider cached = CachedProvider.getCached(DeviceIdType.MEID);
        Object value = (cached == null ? new CachedProvider(DeviceIdType.MEID,
                new PermissionType[] { PermissionType.READ_PHONE }, context, level) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object compute(Object... args) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false,
                        168, new Class[]{Object[].class}, Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                String meid = DeviceSource.getMeid(context);
                if (TextUtils.isEmpty(meid)) {
                    return null;
                } else {
                    return meid;
                }
            }
        } : cached).get();
        return value != null ? (String) value : "";
    }

    /**
     * Constant order matters: each ordinal is part of a storage file name, and each constant is a
     * separate registry key.
     */
    public enum DeviceIdType {
        IMEI, IMEI_0, IMEI_1, MEID, QDAS_M1, QDAS_M2;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public enum PermissionType {
        /**
         * The only permission type; its permission string is what CachedProvider checks through
         * DeviceInfo.hasPermission.
         */
        READ_PHONE(Manifest.permission.READ_PHONE_STATE, 1);

        public static ChangeQuickRedirect changeQuickRedirect;
        private String permission;
        private int index;

        PermissionType(String permission, int index) {
            this.permission = permission;
            this.index = index;
        }

        public String getPermission() {
            return permission;
        }
    }

}
