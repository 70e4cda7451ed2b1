/*
 * Builds FolioViewGestureDetector for Dagger through constructor injection. attach looks up the
 * Context and listener bindings by key through the linker, getDependencies reports both as
 * dependencies, and get passes their values to the constructor, so attach must run before get.
 */
package it.taldelix.ilmagazine.folioview.gesture;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding implementation for {@link FolioViewGestureDetector}.
 */
public final class FolioViewGestureDetector$$InjectAdapter extends Binding<FolioViewGestureDetector> implements Provider<FolioViewGestureDetector> {
    private Binding<FolioViewGestureListener> listener;
    private Binding<Context> context;

    public FolioViewGestureDetector$$InjectAdapter() {
        // Keys are the detector's class name plus its members key; true marks the binding as
        // singleton.
        super("it.taldelix.ilmagazine.folioview.gesture.FolioViewGestureDetector", "members/it.taldelix.ilmagazine.folioview.gesture.FolioViewGestureDetector", true, FolioViewGestureDetector.class);
    }

    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", FolioViewGestureDetector.class);
        listener = (Binding<FolioViewGestureListener>) linker.requestBinding("it.taldelix.ilmagazine.folioview.gesture.FolioViewGestureListener", FolioViewGestureDetector.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(context);
        getBindings.add(listener);
    }

    @Override
    public FolioViewGestureDetector get() {
        // Arguments follow the constructor order: context first, then listener.
        return new FolioViewGestureDetector(context.get(), listener.get());
    }
}
