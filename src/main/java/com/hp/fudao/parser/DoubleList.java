/*
 * Doubly linked list of objects that tracks head, tail and the count nodeNr; head and tail are
 * both null exactly when the count is zero. Index operations walk from the head, so each costs
 * time linear in the index.
 */
package com.hp.fudao.parser;

public class DoubleList{
	int nodeNr;
	Node head;
	Node tail;
	
	public class Node{
		Object data;
		Node next;
		Node prev;
	}
	
	/**
	 *  
	 * @param data
	 * @return the size of the list
	 */
	public int append(Object data){
		Node node=new Node();
		node.data=data;
		
		if(nodeNr!=0){
			node.prev=tail;
			tail.next=node;
			tail=tail.next;
			nodeNr=nodeNr+1;
		}else{
			head=node;
			tail=node;
			nodeNr=nodeNr+1;
		}
		
		return nodeNr;
	}
	
	/**
	 * Returns -1 for an index outside 0..nodeNr-1 and 0 after unlinking. Removing the first or
	 * last node moves head or tail, and removing the only node clears both.
	 */
	public int delete(int index){
		int ret=0;
		if(index>=nodeNr||index<0){
			ret=-1;
		}else{
			int inxt=0;
			Node n=head;
			while(inxt<index&&n.next!=null){
				n=n.next;
				inxt++;
			}
			
			//delete n node
			if(nodeNr>1){
				if(index==0){//head
					n.next.prev=null;
					head=n.next;
				}else if(index==(nodeNr-1)){
					n.prev.next=null;
					tail=n.prev;
				}else{
					n.prev.next=n.next;
					n.next.prev=n.prev;
				}
			}else{//nodeNr==1
				head=null;
				tail=null;
			}
			nodeNr=nodeNr-1;
			ret=0;
		}
		
		return ret;
	}
	
	public Object getByIndex(int index){
		Object ret=null;
		if(index>=nodeNr||index<0){
			ret=null;
		}else{
			int inxt=0;
			Node n=head;
			while(inxt<index&&n.next!=null){
				n=n.next;
				inxt++;
			}
			if(n!=null)
				ret=n.data;
		}
		
		return ret;
	}
	
	public int setByIndex(int index,Object data){
		int ret=0;
		if(index>=nodeNr||index<0){
			ret=-1;
		}else{
			int inxt=0;
			Node n=head;
			while(inxt<index&&n.next!=null){
				n=n.next;
				inxt++;
			}
			if(n!=null)
				n.data=data;
			
			ret=0;
		}
		return ret;
	}
	
	public int getLenght(){
		return nodeNr;
	}
}
