/*
 * Callback with two selection events, one for an operator and one for an operator state entry.
 */
package listener;

import com.ws.areon.Model.OperatorList.OperatorListResponse;
import com.ws.areon.Model.OperatorList.OperatorStateListResponse;

public interface OperatorListener {
    void onOperatorSelected(OperatorListResponse operatorListResponse);

    void onOperatorStateSelected(OperatorStateListResponse operatorStateListResponse);
}
