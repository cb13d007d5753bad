package net.sf.raltenia.ui;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import net.sf.raltenia.api.ListListener;
import net.sf.raltenia.api.ObservableList;

/**
 * Hands each change of an observable list on to a table model listener as a
 * {@link TableModelEvent} for the same row.
 */
class ListListenerAdapter<E> extends ListListener<E> {
    private final TableModel tableModel;
    private final TableModelListener listener;
    /**
     * The list's elements in the order the listener has heard of them. They change together with
     * each event, so a row of the table names the element it shows even while newer changes of
     * the list are still queued.
     */
    private final List<E> elements = new ArrayList<E>();

    ListListenerAdapter(TableModel tableModel, TableModelListener listener) {
        this.tableModel = tableModel;
        this.listener = listener;
    }

    /**
     * Takes the list's current elements and listens to its changes, both under the list's lock,
     * so that no change falls in between.
     */
    void listenTo(ObservableList<E> list) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                this.elements.add(list.get(i));
            }
            list.addListener(this);
        }
    }

    /**
     * @return the element in the row as the listener knows it, or null for a row it has not heard
     * of yet; on the event dispatch thread only
     */
    E getElement(int row) {
        // A row past the copy belongs to an element whose insert event is still queued.
        return row < this.elements.size() ? this.elements.get(row) : null;
    }

    @Override
    public void elementGotAdded(int index, E addedElement) {
        // Every list change becomes an event for exactly one row, first row equal to last row.
        this.fire(new TableModelEvent(this.tableModel, index, index,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT), addedElement);
    }

    @Override
    public void elementGotChanged(int index, E changedElement) {
        this.fire(new TableModelEvent(this.tableModel, index, index,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE), changedElement);
    }

    @Override
    public void elementGotRemoved(int formerIndex, E removedElement) {
        this.fire(new TableModelEvent(this.tableModel, formerIndex, formerIndex,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE), removedElement);
    }

    /**
     * Lists change on connection threads too, while the table may only be touched on the event
     * dispatch thread. The event is queued, not waited for: the list is locked while it is fired,
     * and the table locks it to read.
     */
    private void fire(final TableModelEvent event, final E element) {
        if (EventQueue.isDispatchThread()) {
            this.deliver(event, element);
            return;
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ListListenerAdapter.this.deliver(event, element);
            }
        });
    }

    private void deliver(TableModelEvent event, E element) {
        if (event.getType() == TableModelEvent.INSERT) {
            // The copy changes before the listener is told, so a repaint caused by the event
            // already finds the element in its row.
            this.elements.add(event.getFirstRow(), element);
        } else if (event.getType() == TableModelEvent.DELETE) {
            // An update moves no element, so the copy is left as it is.
            this.elements.remove(event.getFirstRow());
        }
        // The event goes on unchanged, with the table model that was given as its source.
        this.listener.tableChanged(event);
    }
}
