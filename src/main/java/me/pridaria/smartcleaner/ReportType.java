package me.pridaria.smartcleaner;

/**
 * The task kinds the poller and the report config schedule: the "gen" tasks build data and the
 * "rpt" tasks send it.
 */
enum ReportType {
    /** 生成基础信息 */
    genbaseinfo,
    /** 上报基础信息 */
    rptbaseinfo,
    /** 生成安装信息 */
    geninstinfo,
    /** 上报安装信息 */
    rptinstinfo,
    /** 生成PF信息 */
    genpfinfo,
    /** 上报PF信息 */
    rptpfinfo
}
