/*
 * On a successful upload, stamps every record in the list given at construction with one shared
 * current time and saves each through the database with flag true. A failed upload leaves the
 * records untouched, and msg is never read.
 */
package app.crash;

import java.util.Iterator;
import java.util.List;

import userinfo.UserInfoRecord;

/**
 * UserInfo 上报回调 — 成功后更新各记录的上报时间并交由数据库保存。
 */
public final class UserInfoUploadCallback implements UploadListener {

    public final RecordDatabase database;
    public final List records;

    public UserInfoUploadCallback(RecordDatabase database, List records) {
        this.database = database;
        this.records = records;
    }

    @Override
    public final void onUploadResult(boolean success, String msg) {
        if (success) {
            com.google.firebase.a_2.h("[UserInfo] Successfully uploaded user info.");
            long now = System.currentTimeMillis();
            for (Iterator it = records.iterator(); it.hasNext();) {
                UserInfoRecord d = (UserInfoRecord) it.next();
                d.uploadTime = now;
                database.saveUserInfo(d, true);
            }
        }
    }
}
