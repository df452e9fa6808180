/*
 * Receives one page of usage records. showUsageRecords forwards the list to saveUsageRecords and
 * showError forwards the failure text to onError; both targets do nothing by default.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.UsageRecordV2Model;
import java.util.List;

/**
 * Answers of the usage record pages (data/usage_records/v2).
 */
public interface UsageRecordView extends BaseView<Object> {
    default void showUsageRecords(List<UsageRecordV2Model> records) {
        saveUsageRecords(records);
    }

    default void showError(String error) {
        onError(error);
    }

    default void saveUsageRecords(List records) {
    }

    default void onError(String error) {
    }
}
