/*
 * Carries a tapped log row's adapter position back to NotificationsAdapter.
 */
package cc.zenbefen.shell.widget.notifications;

interface PositionClickListener {

    void onPositionClick(int position);

}
