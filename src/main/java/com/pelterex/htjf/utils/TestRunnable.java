/*
 * Fires threadNum identical VolleyTool.postJson calls at nearly the same moment to simulate
 * concurrent load. startThread submits one Task per pool thread, all sharing one CyclicBarrier.
 * Each Task blocks on the barrier until the last one arrives, then sends its request and logs
 * start and end times. startThread blocks until the pool has terminated.
 */
package com.pelterex.htjf.utils;

import android.util.Log;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 模拟多线程并发
 */
public class TestRunnable {

    public static void startThread(int threadNum, final String headerid, final String url, final Map<String, Object> params,final VolleyTool.HTTPListener httpListener,final int requestCode,final Class beanClass) {
        // The barrier's party count equals the pool size, so every task can reach await at the
        // same time. threadNum must be at least 1, or both constructors throw
        // IllegalArgumentException.
        final CyclicBarrier cyclicBarrier = new CyclicBarrier(threadNum);
        ExecutorService executorService = Executors.newFixedThreadPool(threadNum);
        for (int i = 0; i < threadNum; i++) {
            executorService.execute(new TestRunnable().new Task(cyclicBarrier, headerid, url, params, httpListener, requestCode,beanClass));
            System.out.println("i:" + i);
        }
        executorService.shutdown();
        // Blocks the calling thread, polling every 10 ms until all tasks finish. The message is
        // printed on each poll, not once.
        while(!executorService.isTerminated()) {
            try {
                Thread.sleep(10);
                System.out.println("运行结束!");
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
    }

    public class Task implements Runnable {
        private CyclicBarrier cyclicBarrier;
        private String headerid;
        private String url;
        private Map<String, Object> params;
        private VolleyTool.HTTPListener httpListener;
        private int requestCode;
        private Class beanClass;

        public Task(CyclicBarrier cyclicBarrier ,String headerid, String url, Map<String, Object> params,VolleyTool.HTTPListener httpListener,int requestCode,Class beanClass){
            this.cyclicBarrier = cyclicBarrier;
            this.headerid = headerid;
            this.url = url;
            this.params = params;
            this.httpListener = httpListener;
            this.requestCode = requestCode;
            this.beanClass = beanClass;
        }

        /**
         * Leaves the URL, params, listener and bean class null, so a Task built this way passes
         * nulls to postJson.
         */
        public Task(CyclicBarrier cyclicBarrier) {
            this.cyclicBarrier = cyclicBarrier;
        }

        @Override
        public void run() {
            try {
                // Returns only when all threadNum tasks have called await, which lines up the
                // request start times.
                cyclicBarrier.await();
                System.out.println("start =====" + new Date().getTime());
                Log.e(" start =====" , new Date().getTime() + "");
                VolleyTool.postJson(headerid, url, params, httpListener, requestCode,beanClass);
                System.out.println("end =====" + new Date().getTime());
                Log.e("end =====" , new Date().getTime() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
