package it.taldelix.ilmagazine.library.operation;

/**
 * Tracks the operations it owns: each registers when it starts and reports when it is done.
 */
public interface OperationOwner {
    void registerOperation(Operation<?> operation);

    void operationComplete(Operation<?> operation);
}
