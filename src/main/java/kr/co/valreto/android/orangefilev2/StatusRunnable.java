package kr.co.valreto.android.orangefilev2;

class StatusRunnable implements Runnable {
    final SplashTimerTask owner;
    StatusRunnable(SplashTimerTask owner) { this.owner=owner; }
    @Override
    public void run() {
        owner.activity.goNextScreen();
    }
}
