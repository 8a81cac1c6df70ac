/*
 * Plain field holder for one equipment entry: product id, type, file name and path.
 */
package com.ixtaro.tennis.nb.sm;

/**品牌装备类型
 *
 *
 *
 */
public class BrandTypeDataSM {
    public int productid;
    public int equiptype;
    public String filename;
    public String pathname;
}
