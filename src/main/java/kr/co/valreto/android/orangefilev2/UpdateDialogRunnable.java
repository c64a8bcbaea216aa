/*
 * Shows the update dialog on the splash activity reached through its SplashTimerTask owner.
 */
package kr.co.valreto.android.orangefilev2;

class UpdateDialogRunnable implements Runnable {
    final SplashTimerTask owner;
    UpdateDialogRunnable(SplashTimerTask owner) { this.owner=owner; }
    @Override
    public void run() { owner.activity.showUpdateDialog(); }
}
