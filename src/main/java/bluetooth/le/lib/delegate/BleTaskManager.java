/*
 * Serializes BLE operations on a connection. enqueue stores task types with their callbacks, and
 * runNext, when idle, expands the next type into concrete operations through the profile, then
 * executes the first one with a five-second timer armed on the main looper. The busy flag stays
 * true while an operation runs and is cleared by cancelCurrentTask, clearAll or a run that finds
 * nothing. The running operation stays at the head of pendingTasks until removeTask drops it, so
 * whatever is first at the next runNext is what executes.
 */
package bluetooth.le.lib.delegate;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import bluetooth.le.lib.callback.BleBaseCallback;
import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.connect.BleConnection;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 任务管理器
 *
 */
public class BleTaskManager {
    /**
     * The Constant TAG.
     */
    public final static String TAG = BleTaskManager.class
            .getCanonicalName();

    // 当前任务类型
    private int currentType = -1;

    // 当前任务
    BleOperation currentTask;

    // 执行状态
    private Boolean busy = false;

    // 回调
    private BleBaseCallback callback;

    // 待执行任务
    private Queue<QueuedTask> taskQueue = new LinkedBlockingQueue<QueuedTask>();

    // 任务集合
    private ArrayList<BleOperation> pendingTasks = new ArrayList<BleOperation>();

    // 引用的profile
    private BleConnection profile;

    // 开始超时5秒
    private void startTimeout() {
        // Posts the single shared timeoutRunnable 5000 ms later; cancelTimeout removes it by that
        // same instance.
        handler.postDelayed(timeoutRunnable, 5L * 1000);
    }

    private void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    private void cancelCurrentTask() {

        if (currentTask != null) {
            new StringBuilder().append("clear current task...").append(currentTask.getClass()
                    .getCanonicalName());

            currentTask.cancel();
        }
        cancelTimeout();
        busy = false;
    }

    public BleBaseCallback getCallback() {

        if (callback == null) {
            Log.e(TAG, "callback=null");
        }

        return callback;
    }

    public void enqueue(int taskType, BleBaseCallback callback,
                        Boolean grow) {
        new StringBuilder().append("queue size = ").append(taskQueue.size())
                .append("   task size = ").append(pendingTasks.size());

        taskQueue.add(new QueuedTask(this, taskType, callback));
        // A queued type starts here only when grow is true; with grow false it waits until another
        // path calls runNext.
        if (!busy && profile.isConnected() && grow) {
            runNext();
        }
    }

    public void removeTask(BleOperation command) {
        if (pendingTasks.contains(command)) {

            pendingTasks.remove(command);
        }
    }

    public void addTask(BleOperation command, int type) {
        // type is the insertion index, not a task type: 0 puts the command first, and a value
        // above the current list size makes ArrayList throw IndexOutOfBoundsException.
        pendingTasks.add(type, command);
        if (!busy && profile.isConnected()) {
            runNext();
        }
    }

    // 设备协议
    public void setProfile(BleConnection profile) {
        this.profile = profile;
    }

    public void clearAll() {
        pendingTasks.clear();
        taskQueue.clear();

        cancelTimeout();
        busy = false;
    }

    public Boolean hasPendingTask() {

        new StringBuilder().append("hasUnDoTask queue size = ").append(
                taskQueue.size()).append("   task size = ").append(
                pendingTasks.size());

        return pendingTasks.size() > 0 || taskQueue.size() > 0;
    }

    public BleOperation getCurrentTask() {
        return currentTask;
    }

    public void cancelAndNext() {
        cancelCurrentTask();
        runNext();
    }

    public void runNext() {

        if (busy) {
            return;
        }
        busy = true;

        // The next queued type is pulled only once the current operations are used up; currentType
        // drops to -1 first and stays there when the queue is empty, while callback keeps its last
        // value.
        if (pendingTasks.size() <= 0) {
            currentType = -1;
            if (taskQueue.size() > 0) {
                // 查询下一个任务类型
                QueuedTask queued = taskQueue.poll();

                if (queued != null) {
                    currentType = queued.taskType;
                    callback = queued.callback;
                    // 查询下一个任务队列
                    pendingTasks.addAll(profile.getOperations(currentType));
                }
            }
        }

        if (pendingTasks.size() > 0) {
            currentTask = pendingTasks.get(0);

            if (currentTask != null) {
                currentTask.setDelegate(this);
                new StringBuilder().append("current task = ").append(
                                currentTask.getClass().getCanonicalName());

                // Arming the timer before execute means TimeoutTask fires 5 s later unless
                // cancelCurrentTask or clearAll runs first.
                startTimeout();
                currentTask.execute();
            }
        } else {
            busy = false;
            // With nothing left, busy is released and, if the last executed operation has its
            // ready flag set, the connection's own timeout is started.
            if (currentTask != null && currentTask.ready) {
                profile.startTimeout();
            }
        }
    }

    private Runnable timeoutRunnable = new TimeoutTask(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
}
