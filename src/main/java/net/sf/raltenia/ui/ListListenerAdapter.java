package net.sf.raltenia.ui;

import java.awt.EventQueue;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import net.sf.raltenia.api.ListListener;

/**
 * Hands each change of an observable list on to a table model listener as a
 * {@link TableModelEvent} for the same row.
 */
class ListListenerAdapter<E> extends ListListener<E> {
    private final TableModel tableModel;
    private final TableModelListener listener;

    ListListenerAdapter(TableModel tableModel, TableModelListener listener) {
        this.tableModel = tableModel;
        this.listener = listener;
    }

    @Override
    public void elementGotAdded(int index, E addedElement) {
        this.fire(new TableModelEvent(this.tableModel, index, index,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    @Override
    public void elementGotChanged(int index, E changedElement) {
        this.fire(new TableModelEvent(this.tableModel, index, index,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    }

    @Override
    public void elementGotRemoved(int formerIndex, E removedElement) {
        this.fire(new TableModelEvent(this.tableModel, formerIndex, formerIndex,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }

    /**
     * Lists change on connection threads too, while the table may only be touched on the event
     * dispatch thread. The event is queued, not waited for: the list is locked while it is fired,
     * and the table locks it to read.
     */
    private void fire(final TableModelEvent event) {
        if (EventQueue.isDispatchThread()) {
            this.listener.tableChanged(event);
            return;
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ListListenerAdapter.this.listener.tableChanged(event);
            }
        });
    }
}
