/*
 * Hands out ids from a replaceable static generator, creating the timestamp-based default on the
 * first nextId call and again after resetGenerator clears it.
 */
package com.zalrerex.whiteboard.util;

public final class IdHelper {

    private static IdGenerator generator;


    /**
     * 获取动态id，未设置生成器时使用默认生成器
     *
     * @return 动态id
     */
    public static String nextId() {
        if (generator == null) {
            generator = new DefaultIdGenerator();
        }
        return generator.generateId();
    }

    public static void setGenerator(IdGenerator idGenerator) {
        generator = idGenerator;
    }

    /**
     * 重置，解除绑定。
     */
    public static void resetGenerator() {
        generator = null;
    }

    public interface IdGenerator {
        /**
         * id生成器回调，没有最长要求，只有一个要求，进行横向对比，如果相同就认为是相同的数据
         *
         * @param params 如果需要自定义id，可以进行该参数进行扩展
         * @return 生成id
         */
        String generateId(Object... params);
    }

     static final class DefaultIdGenerator implements IdGenerator {
        /**
         * 该id需要时unique的，而且是相互排斥的
         * 这里考虑使用的是时间戳，以时间戳作为自定义id
         *
         * @return id
         */
        @Override
        public final String generateId(Object... params) {
            // Ids are milliseconds since the epoch, so two calls within the same millisecond
            // return the same id, which DrawDataStore would treat as one element.
            return String.valueOf(System.currentTimeMillis());
        }
    }


}
