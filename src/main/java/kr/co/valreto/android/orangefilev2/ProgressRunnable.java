package kr.co.valreto.android.orangefilev2;

class ProgressRunnable implements Runnable {
    final SplashTimerTask owner;
    ProgressRunnable(SplashTimerTask owner) { this.owner=owner; }
    @Override
    public void run() { owner.activity.showUpdateDialog(); }
}
