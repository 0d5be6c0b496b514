/*
 * Contract for filling a Holder either from an Item or from a view type and position.
 */
package binding;

import model.Holder;
import model.Item;
import render.Position;
import render.ViewType;

public interface Binder<T1 extends Holder, T2 extends Item>
{
    void bindItem(T1 holder, T2 item);

    void bindItemTo(T1 holder, ViewType viewType, Position position);
}
