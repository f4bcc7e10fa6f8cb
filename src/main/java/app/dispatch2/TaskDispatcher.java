/*
 * Carries three untyped values, plus an optional schedule callback, and a kind code; run() casts
 * them per kind to do one deferred step. Kinds 0 to 3 forward to static library helpers. Kinds 4
 * and 5 run a deferred action unless a shared flag is set. Kind 7 starts a work item and registers
 * a kind 6 instance on the future it launches, and kind 6 then cleans up and notifies listeners;
 * both share the processor's lock and its enqueuedWorkers and workRuns maps. Kinds 8 to 10 update
 * game views or start emoji font loading, and every other kind schedules an event through a
 * backend.
 */
package app.dispatch2;

import com.draridor.bingowin.R;
import emojiconfig.CompleteListener;

import app.admin.AdminDeferredAction;
import app.dispatch3.CoroutineBuilders;
import app.dispatch3.Dispatcher;
import app.dispatch3.GameSyncJob;

import functions.ItemClickListener;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.concurrent.futures.m_2;
import androidx.work.impl.WorkDatabase;

import work.AppLogger;
import work.PointsAnimator;
import work.WorkConfig;

import workimpl.WorkerLaunchBlock;
import workimpl.WorkerWrapper;
import workimpl.WorkProcessor;
import workimpl.WorkToken;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.messaging.EnhancedIntentService;
import com.draridor.bingowin.ui.game.BingoGameActivity;

import utils.CollectionUtils2;

import emoji.FontMetadataLoader;
import emoji.LoaderCallback;
import emoji.MetadataLoader;

import workmodel.WorkId;
import workmodel.WorkSpecEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public final class TaskDispatcher implements Runnable {

    /**
     * Selects the branch in run(); 11 and any other value not matched below take the default
     * event-scheduling path.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;
    /**
     * Set only by the event constructor; the generic constructor leaves it null.
     */
    public final listeners.ScheduleCallback callback;

    /**
     * This constructor always yields kind 11, which falls through to the default branch: look up
     * the backend and persist the event, then tell the callback of the outcome.
     */
    public TaskDispatcher(scheduler.EventScheduler eventScheduler, runtime.EventContext eventContext, listeners.ScheduleCallback callback, runtime.EventRecord event) {
        this.kind = 11;
        this.target = eventScheduler;
        this.payload = eventContext;
        this.extra = event;
        this.callback = callback;
    }

    /**
     * Generic form: p1, p2 and p3 fill target, payload and extra, and the types they must have
     * depend on kind.
     */
    public TaskDispatcher(Object p1, Object p2, Object p3, int kind) {
        this.kind = kind;
        this.target = p1;
        this.payload = p2;
        this.extra = p3;
        this.callback = null;
    }

    @Override
    public final void run() {
        // Index for the listener loop in kind 6; no other branch reads it.
        int i = 0;
        switch (this.kind) {
            // Kinds 0 to 3 only cast their three values and pass them to static helpers, in
            // target, payload, extra order.
            case 0:
                com.google.firebase.firestore.core.AsyncEventListener asyncEventListener = (com.google.firebase.firestore.core.AsyncEventListener) this.target;
                Object value = this.payload;
                com.google.firebase.firestore.FirebaseFirestoreException firebaseFirestoreException = (com.google.firebase.firestore.FirebaseFirestoreException) this.extra;
                com.google.firebase.firestore.core.AsyncEventListener.a(asyncEventListener, value, firebaseFirestoreException);
                break;
            case 1:
                FirestoreClient.d((FirestoreClient) this.target, (List) this.payload, (TaskCompletionSource) this.extra);
                break;
            case 2:
                AsyncQueue.a((Callable) this.target, (Executor) this.payload, (TaskCompletionSource) this.extra);
                break;
            case 3:
                EnhancedIntentService.a((EnhancedIntentService) this.target, (Intent) this.payload, (TaskCompletionSource) this.extra);
                break;
            case 4:
                androidx.concurrent.futures.j completer = (androidx.concurrent.futures.j) this.payload;
                AdminDeferredAction action = (AdminDeferredAction) this.extra;
                // When the shared flag is true, run() returns without invoking the action or
                // touching the completer. Otherwise the outcome reaches the completer once: null
                // through a on success, or the Throwable through b.
                if (!((AtomicBoolean) this.target).get()) {
                    try {
                        action.invoke();
                        completer.a(null);
                        break;
                    } catch (Throwable th) {
                        completer.b(th);
                        break;
                    }
                } else {
                    return;
                }
            case 5:
                androidx.concurrent.futures.j completer2 = (androidx.concurrent.futures.j) this.payload;
                ItemClickListener itemClickListener = (ItemClickListener) this.extra;
                // Same guard as kind 4, but the listener's return value, not null, is what goes to
                // a.
                if (!((AtomicBoolean) this.target).get()) {
                    try {
                        completer2.a(itemClickListener.invoke());
                        break;
                    } catch (Throwable th2) {
                        completer2.b(th2);
                        break;
                    }
                } else {
                    return;
                }
            case 6:
                WorkProcessor processor = (WorkProcessor) this.target;
                m_2 future = (m_2) this.payload;
                WorkerWrapper workerWrapper = (WorkerWrapper) this.extra;
                processor.getClass();
                boolean booleanValue = true;
                try {
                    // If the wait is interrupted or the future failed, the flag keeps its default
                    // of true, so listeners are told reschedule = true.
                    booleanValue = (Boolean) future.b.get();
                } catch (InterruptedException | ExecutionException e) {
                }
                synchronized (processor.lock) {
                    WorkId workId = workutil.WorkSpecIds.generationalIdOf(workerWrapper.workSpec);
                    String str = workId.workSpecId;
                    // The entry is removed only if it still maps to this same wrapper, so a newer
                    // wrapper registered under the id in the meantime is not cleaned up.
                    if (processor.getWorkerWrapper(str) == workerWrapper) {
                        processor.cleanUpWorker(str);
                    }
                    AppLogger.get().debug(WorkProcessor.TAG, WorkProcessor.class.getSimpleName() + " " + str + " executed; reschedule = " + booleanValue);
                    ArrayList arrayList = processor.executedListeners;
                    // The size is read once, and listeners are called in list order while the
                    // processor lock is held.
                    int size = arrayList.size();
                    while (i < size) {
                        Object listener = arrayList.get(i);
                        i++;
                        ((workimpl.WorkExecutedListener) listener).onExecuted(workId, booleanValue);
                    }
                }
                break;
            case 7:
                worktasks.StartWorkRequest startRequest = (worktasks.StartWorkRequest) this.target;
                WorkToken token = (WorkToken) this.payload;
                WorkProcessor workProcessor = (WorkProcessor) startRequest.processor;
                workProcessor.getClass();
                WorkId id = token.id;
                String workSpecId = id.workSpecId;
                ArrayList resultList = new ArrayList();
                // resultList is passed into this kind 1 DispatchCallable and later handed to the
                // wrapper builder.
                WorkSpecEntry spec = (WorkSpecEntry) workProcessor.workDatabase.n(new DispatchCallable(workProcessor, resultList, workSpecId, 1));
                // With no stored spec, the warning is logged and a kind 21 DispatchRunnable for
                // this id is posted on the serial executor instead of starting work.
                if (spec == null) {
                    AppLogger.get().warning(WorkProcessor.TAG, "Didn't find WorkSpec for id " + id);
                    executors.WorkTaskExecutor taskExecutor = workProcessor.taskExecutor;
                    DispatchRunnable runnable = new DispatchRunnable(21, workProcessor, id);
                    ((runtime.SerialTaskExecutor) taskExecutor.serialExecutor).execute(runnable);
                    break;
                } else {
                    Object lockObject = workProcessor.lock;
                    synchronized (lockObject) {
                        // The same lock is entered twice; Java monitors are reentrant, so the
                        // inner block does not wait.
                        synchronized (workProcessor.lock) {
                            boolean z = true;
                            if (workProcessor.getWorkerWrapper(workSpecId) == null) {
                                z = false;
                            }
                            // A wrapper already exists for this id. The token set is read without
                            // a null or empty check, so every registered wrapper needs a non-empty
                            // set, which the start path below creates. Example: running token
                            // generation 2, new token generation 2 is added to the set; new token
                            // generation 3 gets a kind 21 runnable. Both paths return, skipping
                            // the final processing log.
                            if (z) {
                                Set set = (Set) workProcessor.workRuns.get(workSpecId);
                                if (((WorkToken) set.iterator().next()).id.generation == id.generation) {
                                    set.add(token);
                                    AppLogger.get().debug(WorkProcessor.TAG, "Work " + id + " is already enqueued for processing");
                                } else {
                                    executors.WorkTaskExecutor taskExecutor2 = workProcessor.taskExecutor;
                                    DispatchRunnable runnable2 = new DispatchRunnable(21, workProcessor, id);
                                    ((runtime.SerialTaskExecutor) taskExecutor2.serialExecutor).execute(runnable2);
                                }
                                return;
                            }
                            // There is no wrapper yet, but the stored spec's generation differs
                            // from the token's, so a kind 21 runnable is posted rather than
                            // starting the work.
                            if (spec.generation != id.generation) {
                                executors.WorkTaskExecutor taskExecutor3 = workProcessor.taskExecutor;
                                DispatchRunnable runnable3 = new DispatchRunnable(21, workProcessor, id);
                                ((runtime.SerialTaskExecutor) taskExecutor3.serialExecutor).execute(runnable3);
                                break;
                            } else {
                                Context context = workProcessor.context;
                                WorkConfig config = workProcessor.configuration;
                                executors.WorkTaskExecutor taskExecutor4 = workProcessor.taskExecutor;
                                WorkDatabase workDatabase = workProcessor.workDatabase;
                                wrapper.WorkerWrapperBuilder builder = new wrapper.WorkerWrapperBuilder(context, config, taskExecutor4, workProcessor, workDatabase, spec, resultList);
                                WorkerWrapper workerWrapper2 = new WorkerWrapper(builder);
                                Dispatcher dispatcher = (Dispatcher) workerWrapper2.taskExecutor.dispatcher;
                                GameSyncJob job = CoroutineBuilders.createJob();
                                // The worker block is launched on the wrapper's dispatcher
                                // combined with a fresh job; the returned future is what kind 6
                                // later reads.
                                m_2 launched = com.bumptech.glide.f_2.p(PointsAnimator.plus(dispatcher, job), new WorkerLaunchBlock(workerWrapper2, null));
                                // Registers a kind 6 TaskDispatcher holding this processor, future
                                // and wrapper, to run on the processor's serial executor.
                                launched.addListener(new TaskDispatcher(workProcessor, launched, workerWrapper2, 6), (runtime.SerialTaskExecutor) workProcessor.taskExecutor.serialExecutor);
                                // The wrapper and a one-token set are stored together, which keeps
                                // the invariant the duplicate check above relies on.
                                workProcessor.enqueuedWorkers.put(workSpecId, workerWrapper2);
                                HashSet hashSet = new HashSet();
                                hashSet.add(token);
                                workProcessor.workRuns.put(workSpecId, hashSet);
                            }
                        }
                    }
                    AppLogger.get().debug(WorkProcessor.TAG, WorkProcessor.class.getSimpleName() + ": processing " + id);
                    break;
                }
            case 8:
                int defaultIndex = BingoGameActivity.DEFAULT_INDEX;
                BingoGameActivity bingoGameActivity = (BingoGameActivity) this.target;
                // The error toast shows first; then the card whose id is in extra stops showing as
                // loading.
                bingoGameActivity.showColoredToast(R.color.status_error, (String) this.payload);
                bingoGameActivity.getCardsAdapter().setCardLoading((String) this.extra, false);
                break;
            // Removes the image from its frame, then clears isLoaded on the activity passed as
            // extra.
            case 9:
                ((FrameLayout) this.target).removeView((ImageView) this.payload);
                ((BingoGameActivity) this.extra).isLoaded = false;
                break;
            case 10:
                startup.EmojiInitLoader initLoader = (startup.EmojiInitLoader) this.target;
                com.bumptech.glide.e_2 loadCallback = (com.bumptech.glide.e_2) this.payload;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                initLoader.getClass();
                try {
                    CompleteListener fontConfig = CollectionUtils2.createFontConfig(initLoader.context);
                    // A null config is turned into a RuntimeException, so it takes the same catch
                    // path as any load failure.
                    if (fontConfig != null) {
                        FontMetadataLoader metadataLoader = (FontMetadataLoader) fontConfig.metadataLoader;
                        // The pool is assigned under the loader's own lock, and before load() is
                        // called.
                        synchronized (metadataLoader.lock) {
                            metadataLoader.executor = threadPoolExecutor;
                        }
                        ((MetadataLoader) fontConfig.metadataLoader).load(new LoaderCallback(loadCallback, threadPoolExecutor));
                        break;
                    } else {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                } catch (Throwable th3) {
                    loadCallback.D(th3);
                    threadPoolExecutor.shutdown();
                    break;
                }
            default:
                scheduler.EventScheduler eventScheduler = (scheduler.EventScheduler) this.target;
                runtime.EventContext eventContext = (runtime.EventContext) this.payload;
                String backendName = eventContext.backendName;
                runtime.EventRecord event = (runtime.EventRecord) this.extra;
                eventScheduler.getClass();
                Logger logger = scheduler.EventScheduler.LOGGER;
                try {
                    backends.Backend backend = eventScheduler.backendRegistry.lookup(backendName);
                    // When the backend name is not registered, the event is dropped after a
                    // warning, and the callback gets the failure.
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        callback.onSchedule(new IllegalArgumentException(message));
                        break;
                    } else {
                        // The cast throws ClassCastException for any backend that is not a
                        // DefaultBackend, and the catch below reports that like any other error.
                        runtime.EventRecord decorated = ((cct.DefaultBackend) backend).decorate(event);
                        synchronization.SyncGuard guard = eventScheduler.guard;
                        // Persisting runs inside the guard's critical section as a kind 3
                        // PersistTask, and onSchedule(null) is reached only if that call returns
                        // normally.
                        scheduling.PersistTask persistTask = new scheduling.PersistTask(eventScheduler, eventContext, decorated, 3);
                        ((eventstore.EventStore) guard).runCriticalSection(persistTask);
                        callback.onSchedule(null);
                        break;
                    }
                } catch (Exception e) {
                    // Any Exception from lookup, decoration or persistence is logged here and handed
                    // to the callback, not rethrown.
                    logger.warning("Error scheduling event " + e.getMessage());
                    callback.onSchedule(e);
                    break;
                }
        }
    }
}
