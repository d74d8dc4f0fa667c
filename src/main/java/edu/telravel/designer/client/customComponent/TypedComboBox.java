package edu.telravel.designer.client.customComponent;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.JComboBox;

/**
 * A JComboBox whose getSelectedItem returns the item type. A first item (often null for "any") is
 * put before the list.
 */
public class TypedComboBox<T> extends JComboBox<T> {

    public TypedComboBox() {
    }

    public TypedComboBox(final T[] items) {
        super(items);
    }

    public TypedComboBox(final Collection<? extends T> items) {
        addAllItems(items);
    }

    public TypedComboBox(final T firstItem, final T[] items) {
        this(firstItem, Arrays.asList(items));
    }

    public TypedComboBox(final T firstItem, final Collection<? extends T> items) {
        addItem(firstItem);
        addAllItems(items);
    }

    public void addAllItems(final Collection<? extends T> items) {
        items.forEach(this::addItem);
    }

    /**
     * Unchecked on purpose: an editable combo may hold typed text of another type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T getSelectedItem() {
        return (T) super.getSelectedItem();
    }
}
