/*
 * Declares a set of integer task ids with size, clear, bulk add and membership checks.
 */
package app.download;

import java.util.List;

public interface TaskIdSet {
    /**
     * 当前集合内对象数量
     *
     * @return 当前集合内对象数量
     */
    int size();

    /**
     * 清空集合
     */
    void clear();


    void addAll(List<Integer> taskList);

    boolean contains(int taskId);

}
