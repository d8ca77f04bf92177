/*
 * Runs the app scan through one shared AppScanner and turns its callbacks into main-thread events
 * for registered listeners. initialize must come first: it stores the context the engine is later
 * built with and creates the session list that ScanListenerGroup clears on start and fills as apps
 * are found. start builds the engine on first use, starts it, and returns a Controllable whose
 * methods each fetch that engine again. When the scan completes, the filled session is handed to
 * listeners through onGroupFound.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.content.Context;

import bolts.Task;

import java.util.concurrent.Callable;

import me.pridaria.smartcleaner.apps.AppInfo;
import me.pridaria.smartcleaner.apps.AppScanner;
import me.pridaria.smartcleaner.apps.ScanListener;
import me.pridaria.smartcleaner.core.control.Controllable;
import me.pridaria.smartcleaner.core.control.ControllerException;
import me.pridaria.smartcleaner.ui.view.ScanCallback;
import me.pridaria.smartcleaner.utils.Logger;

public class ScanManager 
{
	/**
	 * Created eagerly when the class loads; getInstance always returns this object.
	 */
	private static ScanManager instance = new ScanManager();
	
	/**
	 * Null until initialize runs; each initialize replaces it with a new empty list.
	 */
	ItemList session;
    /**
     * Gets this manager so that the dispatcher can reach session.
     */
    ScanListenerGroup dispatcher = new ScanListenerGroup(this);
    private Context context;
    /**
     * Overwritten with a new Controllable by every start call.
     */
    private Controllable control;
    
    /**
     * Recovery after start fails: it tries to stop the engine, and any error from that stop is
     * logged rather than thrown.
     */
    private void onEngineError(ControllerException exception)
    {
		try
		{
			// If the failure came from building the engine, getEngine tries to build it again
			// here, and a second failure is logged as well.
			getEngine().stop();
		}
		catch (ControllerException err)
		{
			Logger.error(ScanController.class, err.toString());
		}
	}
	
	public static ScanManager getInstance()
    {
        return instance;
    }

    /**
     * Returns the live list, not a copy; it is null before initialize.
     */
    public ItemList getSession()
    {
        return session;
    }
    
    /**
     * Must run before any scan. The engine reads context only when it is first built, so a later
     * call with another context does not reach an existing engine.
     */
    public void initialize(Context context)
    {
    	this.context = context;
		session = new ItemList();
	}
    
    /**
     * Listeners are forwarded through dispatcher, which does not drop duplicates.
     */
    public void addListener(ScanCallback callback)
    {
        dispatcher.addListener(callback);
    }

	/**
	 * Null until getEngine first succeeds, and reset to null if setting it up throws.
	 */
	AppScanner engine;

    /**
     * Builds the engine and its listener only once; later calls reuse the same instance. One that
     * fails to set up is dropped, and the failure goes to the caller.
     */
    AppScanner getEngine() throws ControllerException
    {
        if (engine == null)
        {
        	// Assigned before setup, so a failure in setContext or setListener must clear it again
        	// below.
        	engine = new AppScanner();
            try
            {
            	engine.setContext(context);
            	// every callback is handed to Task.call together with its executor Task.UI_THREAD_EXECUTOR
            	engine.setListener(new ScanListener() {
                    @Override
                    public void onStart()
                    {
                        // Scanner callbacks are not passed straight on but queued on the executor
                        // Task.UI_THREAD_EXECUTOR.
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call()
                            {
                                dispatcher.onStart();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }

                    @Override
                    public void onError(final int errCode, final Exception e)
                    {
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call()
                            {
                                dispatcher.onError(errCode, e);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }

					// Each found app is logged in full, then sent on to the listeners; the group
					// keeps only matching apps.
					@Override
					public void onAppFound(final AppInfo req)
					{
                         // Built and logged on the scanner's calling thread before the hop to the
                         // main thread. Reading autoBootComponents.size() needs that map to be
                         // non-null.
                         Logger.log("appinfo", "Message{mPackageName='"+req.packageName+"'".
                         		toString()+", mAppType="+req.appType+
                         		", mAppName="+req.appName+", mAppDesc="+req.appDesc+
                         		", mAppSize='"+req.appSize+"', mVersionName='"+
                         		req.versionName+"', mVersionCode="+req.versionCode+
                         		", mFirstInstallTime="+req.firstInstallTime+
                         		", mRunning="+"'"+req.running+"',"+" mAutoBoot="+"'"+req.autoBoot+"',"+
                         		" mDisable="+"'"+req.disable+"',"+" mUninstall="+"'"+req.uninstall+"',"+
                         		" mAutoBootComponents="+req.autoBootComponents.size()+"}");
						
						// req is final so the queued callable can still read it after this method
						// returns.
						Task.call(new Callable<Void>() {
                            @Override
                            public Void call()
                            {
                                dispatcher.onAppFound(req);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
					}

                    // The scanner reports the total first, then the count done so far.
                    @Override
                    public void onProgress(final long total, final long current)
                    {
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call()
                            {
                                dispatcher.onProgress(current, total);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }

                    @Override
                    public void onPause()
                    {
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call()
                            {
                                dispatcher.onPause();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }

                    @Override
                    public void onResume()
                    {
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call()
                            {
                                dispatcher.onResume();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }

                    @Override
                    public void onStop()
                    {
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call()
                            {
                                dispatcher.onStop();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                    
                    @Override
                    public void onComplete()
                    {
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call()
                            {
                                // Completion is reported as onGroupFound with the whole session,
                                // which by then holds every app that onAppFound accepted since the
                                // last onStart.
                                dispatcher.onGroupFound(session);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                engine = null;
                throw ex;
            }
        }
        return engine;
    }
    
    /**
     * Never throws: a ControllerException from building or starting the engine is handled by
     * onEngineError, and a Controllable is returned either way.
     */
    public Controllable start()
    {
    	try
        {
            getEngine().start();
        }
        catch (ControllerException err)
        {
            onEngineError(err);
        }
        // Each method calls getEngine anew, so it uses the current engine or builds one. Its
        // ControllerException goes to the caller rather than to onEngineError.
        control = new Controllable() {
            @Override
            public void start() throws ControllerException
            {
                getEngine().start();
            }

            @Override
            public void pause() throws ControllerException
            {
                getEngine().pause();
            }

            @Override
            public void resume() throws ControllerException
            {
                getEngine().resume();
            }

            @Override
            public void stop() throws ControllerException {
                getEngine().stop();
            }
        };
        return control;
    }
    
}
