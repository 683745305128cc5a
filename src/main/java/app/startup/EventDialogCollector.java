/*
 * Collects a flow of EventDialogInfo values and, for each one, raises EventDialogManager's shown
 * count and then shows the dialog with the FragmentManager given at construction.
 */
package app.startup;

import androidx.fragment.app.FragmentManager;

import cn.briletia.gumpert.main.model.beans.EventDialogInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EventDialogCollector<T> implements FlowCollector {
    public final FragmentManager fragmentManager;

    public EventDialogCollector(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns Unit at once without suspending, so the flow moves on as soon as the dialog is
     * shown.
     */
    @Nullable
    public final Object emit(@NotNull EventDialogInfo eventDialogInfo, @NotNull Continuation<? super Unit> continuation) {
        // The count is raised before showing, so it still grows if showDialog throws.
        EventDialogManager.setShownCount(EventDialogManager.getShownCount() + 1);
        EventDialogManager.INSTANCE.showDialog(this.fragmentManager, eventDialogInfo);
        return Unit.INSTANCE;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return emit((EventDialogInfo) value, continuation);
    }
}
