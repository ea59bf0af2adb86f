/*
 * Array elements are returned in the order of indexes drawn by a RandomNumUtil sized to the array,
 * so picks follow its repeat rules.
 */
package com.hp.utils;

/**
 * 用非静止方式，随机从一个数组中取数据。
 * 当取完此数组时，会自动重新添加到要选取的集合中。
 *
 * @param <T>
 */
public class RandomArray<T> {
    private T[] objects = null;
    private RandomNumUtil numUtil = null;

    public RandomArray(T[] objects) {
        this.objects = objects;
        numUtil = new RandomNumUtil(objects.length);
    }

    public T getOneObject() {
        return objects[numUtil.nextOne()];
    }
}
