/*
 * Callback that receives an action code and the recharge report record.
 */
package listener;

import com.ws.areon.Model.RechargeReport.RechargeReportResponse;

public interface HistoryListener {
    void onRecordAction(int actionType, RechargeReportResponse rechargeReportResponse);
}
