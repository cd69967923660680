/*
 * Static factories that each build an AwarenessJob from the caller's job id and a fixed job type
 * string, passing null as the third argument of AwarenessJob.build.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessJob;

/**
 * 用户可调用该类提供的AddXXXJob方法，来创建对应的job.
 */
public class AddJobBuilder {
    public static class AddAppPredict {
        /**
         * 添加用户注册App实时使用频率任务
         *
         * @param jobId 用户创建的jobId，用于标识job
         * @return 返回创建的job
         */
        public static AwarenessJob addAppPredictJob(String jobId) {
            return AwarenessJob.build(jobId, "AppPredictJob", null);
        }
    }

    public static class NearCellJob {
        /**
         * 添加附近基站任务
         *
         * @param jobId 用户创建的jobId，用于标识job
         * @return 返回创建的job
         */
        public static AwarenessJob addNearByCellJob(String jobId) {
            return AwarenessJob.build(jobId, "NearByCellJob", null);
        }
    }
}
