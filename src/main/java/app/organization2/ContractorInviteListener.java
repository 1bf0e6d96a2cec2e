/*
 * Lets a host activity receive the contractor created by an invite.
 */
package app.organization2;

import com.zenbefen.android.model.additional.Contractor;

public interface ContractorInviteListener {
    void onContractorInvited(Contractor contractor);
}
