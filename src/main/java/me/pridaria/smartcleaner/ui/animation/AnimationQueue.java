/*
 * Holds a private linked list of objects, created empty by the constructor.
 */
package me.pridaria.smartcleaner.ui.animation;

import java.util.LinkedList;
import java.util.List;

public class AnimationQueue {
	
	public AnimationQueue() {
		this.items = new LinkedList<Object>();
	}
	
	private List<Object> items;
	

}
