/*
 * Runs a blocking loop that sleeps, counts passes and, every threshold passes, posts one of the
 * service's workers on the default EventBus according to the configured report type. Its fields
 * are volatile so that setters called from another thread are seen by the running loop.
 */
package me.pridaria.smartcleaner;

import de.greenrobot.event.EventBus;

class ReportPoller {

    final ReportService service;

    private volatile ReportType type;
    private volatile boolean stopped;
    private volatile int sleepTime;
    private volatile int threshold;
    private volatile int counter;

    ReportPoller(ReportService service) {
        this.service =service;
        this.stopped=false;
    }

    public ReportType getType() {
        return type;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setType(ReportType type) {
        this.type = type;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Must run on its own thread, since it returns only after setStopped(true), and that flag is
     * checked only before each sleep. With threshold 3 the counter reads 0, 1 and 2 on the first
     * three passes and posts on the fourth. It is then reset and incremented to 1, and posts again
     * on the seventh. Threshold 0 posts on every pass.
     */
    public void pollLoop() {
        this.counter = 0;
        while (!isStopped()) {
            try {
                Thread.sleep(getSleepTime());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (this.counter >= getThreshold()) {
                this.counter = 0;
                // genbaseinfo and genpfinfo have no case, so nothing is posted for those types;
                // rptinstinfo and rptpfinfo share the install info worker.
                switch (getType()) {
                    case geninstinfo:
                        synchronized (service.genInstWorker) {
                            EventBus.getDefault().post(service.genInstWorker);
                        }
                        break;
                    case rptinstinfo:
                    case rptpfinfo:
                        synchronized (service.instInfoWorker) {
                            EventBus.getDefault().post(service.instInfoWorker);
                        }
                        break;
                    case rptbaseinfo:
                        synchronized (service.baseInfoWorker) {
                            EventBus.getDefault().post(service.baseInfoWorker);
                        }
                        break;
                }
            }
            this.counter++;
        }
    }
}
