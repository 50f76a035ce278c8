/*
 * Runs a network speed test off the main thread and publishes each stage through LiveData.
 * startSpeedTest subscribes an RxJava Observable on the io scheduler that moves one shared
 * SpeedResult through steps 2 to 6. It measures a maximum speed, starts SpeedTask on its own
 * thread, polls that task's speed every 600 ms while the thread lives, and finally reports the
 * average. onCleared sets the volatile stopped flag and stops the task, and the background steps
 * check that flag between stages.
 */
package com.xt.powersave.quick.speed.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.xt.powersave.quick.speed.SpeedResult;
import com.xt.powersave.quick.speed.SpeedTask;
import com.xt.powersave.quick.speed.SpeedTest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SJSpeedViewModel extends ViewModel {
    /**
     * One SpeedResult object is changed and reposted at each step, so observers always receive the
     * same instance; postValue can merge quick updates so that only the latest reaches the main
     * thread.
     */
    private SpeedResult speedResult = new SpeedResult();
    private MutableLiveData<SpeedResult> speedLiveData = new MutableLiveData<>();

    public MutableLiveData<SpeedResult> getSpeedLiveData() {
        return speedLiveData;
    }

    private SpeedTask speedTask = new SpeedTask();
    /**
     * volatile because onCleared writes it on the main thread while the io thread reads it.
     */
    private volatile boolean stopped = false;

    public void startSpeedTest() {
        // Clears any earlier stop request before a new run begins.
        stopped = false;
        speedTask.setRunning(false);
        // Step -1 is set here but only reaches observers with the next posted step.
        speedResult.setStep(-1);
        Observable
                .create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        speedResult.setStep(2);//检测中
                        speedLiveData.postValue(speedResult);
                        // The value from SpeedTest.getMaxSpeed is held through the pause below and
                        // posted as the max speed at step 3.
                        int delay = SpeedTest.getMaxSpeed();

                        // Each one-second pause delays the next posted step; the check after it
                        // returns without posting anything more once onCleared has run.
                        Thread.sleep(1000);
                        if (stopped)
                            return;
                        speedResult.setStep(3);//检测完成
                        speedResult.setMaxSpeed(delay);
                        speedLiveData.postValue(speedResult);

                        Thread.sleep(1000);
                        speedResult.setStep(4);//下载中
                        speedLiveData.postValue(speedResult);

                        // SpeedTask runs on a separate thread so this thread can keep polling its
                        // progress while it downloads.
                        Thread taskThread = new Thread(speedTask);
                        taskThread.start();

                        Thread.sleep(1000);
                        if (stopped)
                            return;

                        // Polls every 600 ms until the task thread ends or a stop is requested; a
                        // 10 s download, for example, posts about 16 step-5 updates.
                        while (taskThread.isAlive() && !stopped) { // 任务执行的过程中
                            long realtimeSpeed = speedTask.getSpeedInfo().getMaxSpeed();
                            speedResult.setStep(5);
                            speedResult.setMaxSpeed((int) realtimeSpeed);//实时speed
                            speedLiveData.postValue(speedResult);

                            Thread.sleep(600);
                        }

                        // A stop during polling ends the run without posting the average.
                        if (stopped)
                            return;
                        long averageSpeed = speedTask.getSpeedInfo().getAverageSpeed();
                        speedResult.setStep(6);//下载完成
                        speedResult.setMaxSpeed((int) averageSpeed);
                        speedLiveData.postValue(speedResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        handleResult(integer);
                    }

                    public void handleResult(Integer result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A test still running when its screen goes away stops at its next check, and so does its
     * download.
     */
    @Override
    protected void onCleared() {
        stopped = true;
        speedTask.setRunning(false);
    }
}
