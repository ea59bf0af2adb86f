/*
 * Random indexes are drawn from 0 to maxNum-1. nextOne and randomNum share the doQuestionList
 * history of indexes already given out. With probability doQuestionPer a pick comes from that
 * history, otherwise from the indexes not yet given. Once every index has been used, the history
 * is cleared and all indexes count as new again.
 */
package com.hp.utils;

import com.hp.provider.ConstPara;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;

/**
 * 题目随机类。
 * 以doQuestionPer的概率从做过的题目中选取，其余情况从未做过的题目中选取。
 */
public class RandomNumUtil {
    private Random random=new Random();
    /**
     * Exclusive upper bound of the indexes; zero or less makes nextOne return 0 and randomNum
     * return false.
     */
    private final int maxNum;
    /**做过的题目依次加入到队尾。如果到达最大题目数量，会清空此队列，重新选题*/
    private LinkedList<Integer> doQuestionList=new LinkedList<>();//用于记录做过的问题。
    /**
     * The two-argument constructor replaces this only with values strictly between 0 and 1,
     * because both branches divide by doQuestionPer and by 1-doQuestionPer.
     */
    private double doQuestionPer=0.1;//做过的题目占用的随机概率。1-doQuestionPer是未做过的题目占用概率。
    public RandomNumUtil(int nextRange){
        maxNum=nextRange;
    }
    public RandomNumUtil(int nextRange,double doquestionPer){
        this(nextRange);
        if(doquestionPer<1&&doquestionPer>0){
            doQuestionPer=doquestionPer;
        }
    }

    /**
     * 得到题目编号
     * @return 题目编号，没有可选题目时为0。
     */
    public int nextOne(){
        int randleQuestion=0;
        if(maxNum<=0){
            randleQuestion=0;
            return randleQuestion;
        }else if(maxNum==1){
            // Only index 0 exists, and the history is not touched in this branch.
            randleQuestion=0;
        }else{
            random=new Random();
            double randDouble = random.nextDouble();//0~1
            HashSet<Integer> noDoquestionList = new HashSet<Integer>();//未做过的题目
            for(int i=0;i<maxNum;i++){
                if(!doQuestionList.contains(i)){
                    noDoquestionList.add(i);
                }
            }
            HashSet<Integer> tmpDoQuestionList =new HashSet<Integer>();//做过的题目的副本，不直接对doQuestionList操作。
            tmpDoQuestionList.addAll(doQuestionList);
            if (randDouble<doQuestionPer &&tmpDoQuestionList.size()>1){
                //如果在做过的问题规定概率内，且做过的问题至少有两道。
                int randleIndex = (int) (tmpDoQuestionList.size() * randDouble/ doQuestionPer);
                randleQuestion=(int) (tmpDoQuestionList.toArray()[randleIndex]);
                // This keeps the most recently given index from being repeated at once.
                if(randleQuestion==doQuestionList.getLast()){//如果随到的是队尾的，则选择队首元素。
                    randleQuestion=doQuestionList.get(0);
                }
            }else {
                //如果在新题目随机范围内，则从新题目集合中选一个。
                if (noDoquestionList.size() <= 0) {
                    ConstPara.logd("没有题目");
                    return 0;
                }
                // Example of the remap: with doQuestionPer 0.1, randDouble 0.55 and 3 new indexes,
                // (0.45/0.9)*3 = 1.5, giving index 1.
                int randleIndex;
                if (randDouble<doQuestionPer){
                    randleIndex = (int) (noDoquestionList.size() * randDouble);
                }else{
                    //将[doQuestionPer,1)映射到[0,1)。
                    randleIndex = (int) (noDoquestionList.size() * (randDouble-doQuestionPer)/(1-doQuestionPer));
                }
                randleQuestion = (int) (noDoquestionList.toArray()[randleIndex]);
            }

            if(!doQuestionList.contains(randleQuestion)){//确认不存在了，才加到队尾。
                doQuestionList.add(randleQuestion);
            }
            // When every index is in the history, it is cleared, so the next call treats all
            // indexes as new.
            if(doQuestionList.size()==maxNum){//题目用光，直接当不存在。
                doQuestionList.clear();
            }
        }
        return randleQuestion;
    }
    //每次都选择一组题目。
    public boolean randomNum(int QuestionNum, ArrayList<Integer> curquestionList){
        // The caller's list is cleared and filled with QuestionNum distinct indexes; the method
        // returns false for a null list, non-positive counts, or when no new index is left.
        boolean result=false;
        if(curquestionList==null||maxNum<=0||QuestionNum<=0) {
            result=false;
        }else{
            random=new Random();
            curquestionList.clear();
            if(QuestionNum<=maxNum){
                HashSet<Integer> noDoquestionList = new HashSet<Integer>();//未做过的题目
                for(int i=0;i<maxNum;i++){
                    if(!doQuestionList.contains(i)){
                        noDoquestionList.add(i);
                    }
                }
                HashSet<Integer> tmpDoQuestionList =new HashSet<Integer>();//所有做过的题目。
                tmpDoQuestionList.addAll(doQuestionList);
                // A draw that hits an index already in the list adds nothing and the loop simply
                // draws again; done picks are also removed from the temporary copy so they cannot
                // repeat.
                do{//每次选一道。
                    double randDouble = random.nextDouble();
                    if (randDouble<doQuestionPer &&tmpDoQuestionList.size()>0){
                        int randleIndex = (int) (tmpDoQuestionList.size() * randDouble/ doQuestionPer);
                        int randleQuestion =(int) (tmpDoQuestionList.toArray()[randleIndex]);
                        if(!curquestionList.contains(randleQuestion)){
                            curquestionList.add(randleQuestion);
                            tmpDoQuestionList.remove(randleQuestion);
                            if(!doQuestionList.contains(randleQuestion)){//确认不存在了，才加到队尾。
                                doQuestionList.addLast(randleQuestion);
                            }
                        }
                    }else {
                        if (noDoquestionList.size() <= 0) {
                            ConstPara.logd("没有题目");
                            return false;
                        }
                        int randleIndex;
                        if (randDouble<doQuestionPer){
                            randleIndex = (int) (noDoquestionList.size() * randDouble);
                        }else{
                            randleIndex = (int) (noDoquestionList.size() * (randDouble-doQuestionPer)/(1-doQuestionPer));
                        }
                        int randleQuestion = (int) (noDoquestionList.toArray()[randleIndex]);
                        if(!curquestionList.contains(randleQuestion)){
                            curquestionList.add(randleQuestion);
                            noDoquestionList.remove(randleQuestion);
                            if(!doQuestionList.contains(randleQuestion)){//确认不存在了，才加到队尾。
                                doQuestionList.addLast(randleQuestion);
                            }
                            // When the new pool empties, it is refilled from the remaining done
                            // indexes and the history is cleared, so a large request can still be
                            // completed.
                            if(noDoquestionList.isEmpty()){
                                noDoquestionList.addAll(tmpDoQuestionList);
                                tmpDoQuestionList.clear();
                                doQuestionList.clear();
                            }
                        }
                    }
                }while (curquestionList.size()<QuestionNum);
            }else{
                // If more are asked for than exist, every index is returned once, in random order,
                // and the history is left holding all indexes.
                questionAddAll();
                do{
                    double randDouble = random.nextDouble();
                    // Removing each drawn element takes the indexes without replacement, so the
                    // list ends up as a shuffle of 0 to maxNum-1.
                    int randleIndex = (int) (doQuestionList.size() * randDouble);//[0,1)
                    int randleQuestion =doQuestionList.get(randleIndex);
                    doQuestionList.remove(randleIndex);
                    curquestionList.add(randleQuestion);
                }while(!doQuestionList.isEmpty());
                questionAddAll();
            }
            result=true;
        }
        return result;
    }

    private void questionAddAll(){
        doQuestionList.clear();
        for(int i=0;i<maxNum;i++){
            doQuestionList.addLast(i);
        }
    }
}
