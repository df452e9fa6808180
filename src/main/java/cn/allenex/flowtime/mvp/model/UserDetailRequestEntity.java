/*
 * Public-field holder for a user's profile answers: name, gender, birth, meditation habits, device
 * status and integer tags, with a toString that puts every field into one line of text.
 */
package cn.allenex.flowtime.mvp.model;

import java.util.List;

public class UserDetailRequestEntity {
    /*用户姓名*/
    public String Name;
    /*用户性别*/
    public String Gender;
    /*出生日期*/
    public String Birth;
    /*常见冥想时间*/
    public String WhenMeditationStart;
    public int WhenMeditationStartOffset;
    /*是否经常冥想*/
    public String MeditationOften;
    /*设备状态*/
    public int DeviceStatus;
    public List<Integer> Tags;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and int fields are not. Tags prints under the
        // lower-case label tags, using the list's own text such as [1, 2]. Null fields print as
        // null.
        return "UserDetailRequestEntity{" +
                "Name='" + Name + '\'' +
                ", Gender='" + Gender + '\'' +
                ", Birth='" + Birth + '\'' +
                ", WhenMeditationStart='" + WhenMeditationStart + '\'' +
                ", WhenMeditationStartOffset=" + WhenMeditationStartOffset +
                ", MeditationOften='" + MeditationOften + '\'' +
                ", DeviceStatus=" + DeviceStatus +
                ", tags=" + Tags +
                '}';
    }
}
