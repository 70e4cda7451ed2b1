/*
 * Runs a subclass's doWork at most once on the executor passed to start, guarded by the _started
 * flag. The two signals are created in postConstruct, so an operation must be injected and
 * post-constructed before start; until then the signal getters return null. A failure in doWork is
 * caught and kept for getThrowable rather than propagated. Calling cancel only raises a flag,
 * which doWork has to poll through isCancelled.
 */
package it.taldelix.ilmagazine.library.operation;

import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;
import it.taldelix.ilmagazine.persistence.PostConstruct;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.SignalFactory;
import it.taldelix.ilmagazine.utils.ModificationKey;

import java.util.UUID;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * A unit of work that runs once on an executor. On start it registers with its owner (a
 * state-changing operation is then handed the owner's modification key); when doWork returns or
 * throws, work-done is dispatched, the owner is told, and removed is dispatched.
 */
public abstract class Operation<T> implements PostConstruct {

    public static class DoubleStartException extends Exception {
        public DoubleStartException() {
            super("The operation has already been started");
        }
    }

    @Inject
    SignalFactory _signalFactory;

    protected ModificationKey _key;

    private final String _id = UUID.randomUUID().toString();
    private final boolean _stateChanging;
    private OperationOwner _owner;
    private boolean _started = false;
    /**
     * These two fields are volatile because they are shared between the executor's worker thread
     * and callers on other threads.
     */
    private volatile boolean _cancelled = false;
    private volatile Throwable _throwable;
    private SignalFactory.SignalImpl<Operation<T>> _workDoneSignal;
    private SignalFactory.SignalImpl<Operation<T>> _removedSignal;

    protected Operation(boolean stateChanging) {
        _stateChanging = stateChanging;
    }

    @Override
    public void postConstruct() {
        _workDoneSignal = _signalFactory.createSignal();
        _removedSignal = _signalFactory.createSignal();
    }

    @Override
    public boolean shouldPostConstruct() {
        // True only until postConstruct has made the signals, so a second post-construct pass is
        // skipped.
        return _workDoneSignal == null;
    }

    protected abstract void doWork() throws Throwable;

    public void start(Executor executor) throws DoubleStartException {
        synchronized (this) {
            // The flag is checked and set under one lock, so of two concurrent starts exactly one
            // gets through.
            if (_started) {
                throw new DoubleStartException();
            }
            _started = true;
        }
        // Registration runs on the caller's thread before the work is queued, so a state-changing
        // operation already holds its key when doWork starts. If the owner throws here, _started
        // stays true and the operation can never run.
        if (_owner != null) {
            _owner.registerOperation(this);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doWork();
                } catch (Throwable t) {
                    DpsLog.w(DpsLogCategory.MODEL, t, "Operation %s failed", Operation.this.getClass().getSimpleName());
                    _throwable = t;
                }
                // Work-done fires while the owner still lists the operation; removed fires only
                // after operationComplete.
                _workDoneSignal.dispatch(Operation.this);
                if (_owner != null) {
                    _owner.operationComplete(Operation.this);
                }
                _removedSignal.dispatch(Operation.this);
            }
        });
    }

    public void cancel() {
        _cancelled = true;
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    public String getId() {
        return _id;
    }

    public boolean isStateChanging() {
        return _stateChanging;
    }

    public void provideKey(ModificationKey key) {
        _key = key;
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    public void setOwner(OperationOwner owner) {
        _owner = owner;
    }

    public Signal<Operation<T>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    public Signal<Operation<T>> getRemovedSignal() {
        return _removedSignal;
    }
}
