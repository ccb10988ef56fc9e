package com.didi.navi.outer.navigation;

/**
 * All fields are plain ints or floats with no validation. Component codes and error codes are
 * listed separately above, and nothing in this class combines or checks them. duration and
 * sequence default to 0, so an unset count and a zero count read alike. distance is documented as
 * a position but stored as a single double.
 */
public class NavigationEventDescriptor {
    /**
     * 事件来源，分为导航内部、驾驶中、等待接单等
     */
    public int eventType;

    /**
     * 事件等级：分为crital、error、warn、info等不同级别
     */
    public int eventLevel;

    /**
     * 错误编码对应规则如下：
     * ```
     * 01-组件编码
     * -------------
     * 00: 导航内部
     * 01: 地图SKD
     * 02: 导航SDK
     * 03: Java层
     * 04: JSEngine
     * 05: 文件操作
     * 06: 网络层
     * 07: 无导航
     * 08: 导航overview
     * 09: 退出面板
     * 10: 路况上报
     * 11: 相机上报
     * 12: 偏航上报
     * 13: 前端适配
     * 14：文件流程
     * ---------------
     * 01-错误编码
     * ---------------
     * 00: 导航内部
     * 通用码：
     * 001: 无法识别的错误
     * 002: 无法定位
     * 003: 导航过程中异常
     * 004: 算路失败
     * 005: 跨绕城线算路失败
     * 006: JSON解析失败
     * 007: ETA回调异常
     * 008: 加载地图SDK失败
     * 009: 未知命令
     * 010: 获取路线异常
     * 011: 未知命令
     * 012: 获取导航状态异常
     * 013: 获取eta异常
     * 014: 开启surface异常
     * 015: 恢复surface异常
     * 016: 上报服务到后端失败
     * 017: 设置回调异常
     * 018: 经纬度非法
     * 019: 上一次定位时间
     * 020: 周边路况状态
     * 021: 模拟导航设置路线异常
     * 022: 收到高德偏航切，发现高德没有算路，主动通知司机端算路
     * 023: 设置车头位置异常
     * 024: 回放PGPS数据失败
     * 025：算路请求通道异常
     * 026：算路请求网络异常
     * 027：算路返回路线解析失败
     * 028：算路返回路线解析host报错
     * 029：当前有算路请求通道在处理中
     * 030：算路请求当前参数非法
     * 031：目的地为空
     * 032：开始结束点都为空时算路
     * 033：算路时开始点为空
     * 034：算路时开始点、结束点和入口点距离太近，默认推荐路线
     * 035：算路时发送起点和终点数组下标为0
     * 036：算路时存在途径点不在高速
     * 037：算路作为兜底、返回原有结果
     * 038：开始导航失败，不存在导航路线
     * 039：算路前，未设置当前位置
     * 040：算路前，上报json组装缓存为空
     * 041：算路时，上报数据出现异常
     * 042：算路时，组装当前位置参数出现错误
     * 043：上报数据，上下文为null
     * 044：上报数据，request为null
     * 045：上次数据，路线信息为null
     * 046：协议校验未通过
     * 047：协议模块版本不一致
     * 048：请求码不一致
     * 049：模块版本不一致
     * 050：模块码不一致
     * 051：标题为null
     * 052：乘客、司机下一个结束点为null
     * 053：乘客、司机下一个结束点类型为null
     * 054：NavigationContext为null
     * 055：Bundle为null
     * 056：上报offroad给service，发现路线缓存为空
     * 057：获取路线缓存线路失败
     * 058：设置回调时，处理失败
     * 059：算路失败时，设置当前路线信息为null
     * 060：取消算路时，算路id不一致，不处理
     * 061：发送回调失败，回调未找到
     * 062：下载失败，没有算路id
     * 063：转换后的开始点为null
     * 064：送驾页面，结束点为null
     * 065：乘客算路失败
     * 066：开始导航时，路线信息为null
     * 067：算路结果缓存为null
     * 068：上车点、起点和终点不完美，需要重新算路
     * 069：Service不存活，算路终止
     * 070：获取路线Start异常
     * 071：获取路线当前状态异常
     * 072：设置到达目的地异常
     * 073：算路结果为空
     * 074：删除车标语音异常
     * 075：CallBackServiceImpl处理异常
     * 076：GuidenceVoice异常
     */
    public int eventCode;

    /**
     * 耗时，默认为0，需要统计耗时的事件可以通过此字段上报
     */
    public int duration;

    /**
     * 事件计数，方便进行多次错误上报时，计数后上报
     */
    public int sequence;

    /**
     * 速度，方便在用户操作时上报当前速度
     */
    public float speed;

    /**
     * 记录当前位置，保留
     */
    public double distance;
}
