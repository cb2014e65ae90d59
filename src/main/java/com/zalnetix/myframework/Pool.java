/*
 * Recycles objects of one type: newObject hands back the most recently freed object from
 * freeObjects, or asks the factory for a new one when that list is empty.
 */
package com.zalnetix.myframework;

import java.util.ArrayList;
import java.util.List;

public class Pool<T> {
	
	public interface PoolObjectFactory<T>	{
		public T createObject();
	}
	
	public final List<T> freeObjects;
	public final PoolObjectFactory<T> factory;
	
	public Pool(PoolObjectFactory<T> factory, int maxSize) {
		this.factory = factory;
		this.freeObjects = new ArrayList<T>(maxSize);
	}
	//free로 넘어온거 쓰기
	public T newObject() {
		T object = null;
		
		if(freeObjects.size() == 0) {
			object = factory.createObject();
		} else {
			// Taking the last element avoids shifting the rest of the ArrayList.
			object = freeObjects.remove(freeObjects.size() - 1);
		}
		
		return object;
	}
	
}
