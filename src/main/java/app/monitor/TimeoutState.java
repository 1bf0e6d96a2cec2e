/*
 * Ends a wait after a fixed time. With longTimeout it reports state 12 after 15 seconds and error
 * 11 after 30 seconds; otherwise it reports only error 11 after 15 seconds. Messages 100 and 101
 * carry those two notifications.
 */
package app.monitor;

import android.os.Message;

import cc.zenbefen.provisioning.utils.BaseConnector;
import cc.zenbefen.provisioning.utils.ProvisioningManager;

public class TimeoutState extends BaseConnector
{

    private final boolean longTimeout;

    public TimeoutState(boolean longTimeout)
    {
        this.longTimeout = longTimeout;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch (message.what)
        {
            case 100:
            {
                notifyState(12);
                return true;
            }
            case 101:
            {
                notifyError(11);
                return true;
            }
        }
        return false;
    }

    @Override
    public void setListener(ProvisioningManager listener)
    {
        super.setListener(listener);

        if (longTimeout)
        {
            sendDelayed(100, 15 * 1000);
            sendDelayed(101, 30 * 1000);
        } else
            sendDelayed(101, 15 * 1000);
    }
}
