/*
 * Callback that receives an action code and the recharge record clicked.
 */
package listener;

import com.ws.areon.Model.RechargeReport.RechargeReportResponse;

public interface RechargeListener {
    void onRepeatClicked(int action, RechargeReportResponse rechargeReportResponse);
}
