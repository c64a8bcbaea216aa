/*
 * Moves the splash activity to its next screen, reached through the SplashTimerTask that owns this
 * runnable.
 */
package kr.co.valreto.android.orangefilev2;

class NextScreenRunnable implements Runnable {
    final SplashTimerTask owner;
    NextScreenRunnable(SplashTimerTask owner) { this.owner=owner; }
    @Override
    public void run() {
        owner.activity.goNextScreen();
    }
}
