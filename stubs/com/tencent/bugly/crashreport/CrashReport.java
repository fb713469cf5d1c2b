// Stand-in for Bugly's CrashReport (com.tencent.bugly:crashreport): the real one uploads to the vendor's crash server, which cannot be had here; this keeps what the app sets.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static UserStrategy strategy;
    private static String userId;

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
        strategy = userStrategy;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static class UserStrategy {
        private String appVersion;
        private String appPackageName;
        private String deviceId;
        private boolean uploadProcess;
        private boolean buglyLogUpload;
        private boolean enableUserInfo;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setDeviceID(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setBuglyLogUpload(boolean buglyLogUpload) {
            this.buglyLogUpload = buglyLogUpload;
        }

        public void setEnableUserInfo(boolean enableUserInfo) {
            this.enableUserInfo = enableUserInfo;
        }
    }
}
