/*
 * Holds article-list data as string-valued beans. Article wraps a list of ArticleEntiy records,
 * and each record can carry an ArticleEntiyIndexpic image whose four path parts getImgUrl joins.
 * ArticleEntiyColumnInfo, ArticleEntiyChildsData and the empty ArticleEntiyVideo are declared
 * alongside, but no field here refers to them. Every nested class is a non-static inner class, so
 * creating one needs an enclosing Article instance. Values are kept exactly as set; nothing is
 * parsed, checked or defaulted.
 */
package com.example.sdtz.smapull.Enty;

import java.util.List;

/**
 * Top-level container; it holds nothing but the record list.
 */
public class Article {
    /**
     * Null until setList is called; nothing here creates an empty list in its place.
     */
    private List<ArticleEntiy> list;

    /**
     * Returns the stored reference, so edits made through the returned list change this object's
     * contents.
     */
    public List<ArticleEntiy> getList() {
        return list;
    }

    /**
     * Stores the given reference as is; null is accepted and later returned by getList.
     */
    public void setList(List<ArticleEntiy> list) {
        this.list = list;
    }

    /**
     * One article record. Every field except indexpic is a String, including counts, flags, ids
     * and timestamps, so callers must parse numbers themselves and an unset value is null rather
     * than zero. Being an inner class, it is created as article.new ArticleEntiy().
     */
    public class ArticleEntiy{
        /**
         * Cover image object; null unless set. is_have_indexpic is a separate string, and no code
         * keeps the two consistent.
         */
        private ArticleEntiyIndexpic indexpic;
        /**
         * Kept as text; no method here turns it into a boolean.
         */
        private String is_have_indexpic;
        /**
         * Several id fields sit side by side (id, order_id, content_id, and later cid and
         * syn_cid); none is derived from another.
         */
        private String id;
        private String order_id;
        private String content_id;
        private String site_id;
        private String column_id;
        private String column_name;
        private String bundle_id;
        private String module_id;
        private String struct_id;
        private String content_fromid;
        /**
         * weight and the counters below are strings, so sorting or adding them needs explicit
         * parsing, e.g. "10" sorts before "9" as text.
         */
        private String weight;
        private String share_num;
        private String comment_num;
        /**
         * The publish time is kept twice, as publish_time_stamp and publish_time, and each setter
         * updates only its own field.
         */
        private String publish_time_stamp;
        private String click_num;
        private String is_have_video;
        /**
         * Like the publish pair, create_time_stamp and create_time are independent fields.
         */
        private String create_time_stamp;
        /**
         * These four file parts are stored separately, and no method in this class joins them,
         * unlike getImgUrl on the image class.
         */
        private String file_dir;
        private String file_custom_filename;
        private String file_name;
        private String file_domain;
        private String publish_time;
        private String publish_user;
        private String create_time;
        private String create_user;
        /**
         * The verify pair mirrors the publish and create pairs: one time and one user string.
         */
        private String verify_time;
        private String verify_user;
        private String status;
        private String is_complete;
        private String syn_rid;
        /**
         * praise_count and is_praise are separate values; setting one never updates the other.
         */
        private String praise_count;
        private String is_praise;
        /**
         * Content-level flags, stored as text like is_have_video.
         */
        private String is_have_content_video;
        private String is_have_content_tuji;
        private String plan_set_id;
        private String expand_id;
        private String title;
        private String subtitle;
        /**
         * tcolor, isbold and isitalic are stored as given; nothing here applies or checks them.
         */
        private String tcolor;
        private String isbold;
        private String isitalic;
        private String brief;
        private String keywords;
        /**
         * Kept alongside content_url; no code here chooses between the two.
         */
        private String outlink;
        private String source;
        private String use_maincolumn;
        private String child_num;
        private String ip;
        private String iscomment;
        private String appid;
        private String appname;
        private String template_sign;
        private String catalog;
        private String syn_cid;
        private String author;
        private String cid;
        /**
         * Stored independently of column_id; nothing here checks that they match.
         */
        private String main_column_id;
        private String content_url;
        /**
         * A cssid field also exists on ArticleEntiyColumnInfo; the two are unrelated objects, and
         * nothing syncs them.
         */
        private String cssid;

        /**
         * Returns the stored object itself, so changes to it are visible through this record.
         */
        public ArticleEntiyIndexpic getIndexpic() {
            return indexpic;
        }

        public void setIndexpic(ArticleEntiyIndexpic indexpic) {
            this.indexpic = indexpic;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getSite_id() {
            return site_id;
        }

        public void setSite_id(String site_id) {
            this.site_id = site_id;
        }

        public String getColumn_id() {
            return column_id;
        }

        public void setColumn_id(String column_id) {
            this.column_id = column_id;
        }

        public String getColumn_name() {
            return column_name;
        }

        public void setColumn_name(String column_name) {
            this.column_name = column_name;
        }

        public String getBundle_id() {
            return bundle_id;
        }

        public void setBundle_id(String bundle_id) {
            this.bundle_id = bundle_id;
        }

        public String getModule_id() {
            return module_id;
        }

        public void setModule_id(String module_id) {
            this.module_id = module_id;
        }

        public String getStruct_id() {
            return struct_id;
        }

        public void setStruct_id(String struct_id) {
            this.struct_id = struct_id;
        }

        public String getContent_fromid() {
            return content_fromid;
        }

        public void setContent_fromid(String content_fromid) {
            this.content_fromid = content_fromid;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        /**
         * The accessors follow their own order rather than the field order; each reads or writes
         * exactly one field.
         */
        public String getIs_have_indexpic() {
            return is_have_indexpic;
        }

        public void setIs_have_indexpic(String is_have_indexpic) {
            this.is_have_indexpic = is_have_indexpic;
        }

        public String getIs_have_video() {
            return is_have_video;
        }

        public void setIs_have_video(String is_have_video) {
            this.is_have_video = is_have_video;
        }

        public String getShare_num() {
            return share_num;
        }

        public void setShare_num(String share_num) {
            this.share_num = share_num;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getClick_num() {
            return click_num;
        }

        public void setClick_num(String click_num) {
            this.click_num = click_num;
        }

        public String getFile_dir() {
            return file_dir;
        }

        public void setFile_dir(String file_dir) {
            this.file_dir = file_dir;
        }

        public String getFile_custom_filename() {
            return file_custom_filename;
        }

        public void setFile_custom_filename(String file_custom_filename) {
            this.file_custom_filename = file_custom_filename;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public String getFile_domain() {
            return file_domain;
        }

        public void setFile_domain(String file_domain) {
            this.file_domain = file_domain;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getPublish_user() {
            return publish_user;
        }

        public void setPublish_user(String publish_user) {
            this.publish_user = publish_user;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_user() {
            return create_user;
        }

        public void setCreate_user(String create_user) {
            this.create_user = create_user;
        }

        public String getVerify_time() {
            return verify_time;
        }

        public void setVerify_time(String verify_time) {
            this.verify_time = verify_time;
        }

        public String getVerify_user() {
            return verify_user;
        }

        public void setVerify_user(String verify_user) {
            this.verify_user = verify_user;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIs_complete() {
            return is_complete;
        }

        public void setIs_complete(String is_complete) {
            this.is_complete = is_complete;
        }

        public String getSyn_rid() {
            return syn_rid;
        }

        public void setSyn_rid(String syn_rid) {
            this.syn_rid = syn_rid;
        }

        public String getPraise_count() {
            return praise_count;
        }

        public void setPraise_count(String praise_count) {
            this.praise_count = praise_count;
        }

        public String getIs_have_content_video() {
            return is_have_content_video;
        }

        public void setIs_have_content_video(String is_have_content_video) {
            this.is_have_content_video = is_have_content_video;
        }

        public String getIs_have_content_tuji() {
            return is_have_content_tuji;
        }

        public void setIs_have_content_tuji(String is_have_content_tuji) {
            this.is_have_content_tuji = is_have_content_tuji;
        }

        public String getPlan_set_id() {
            return plan_set_id;
        }

        public void setPlan_set_id(String plan_set_id) {
            this.plan_set_id = plan_set_id;
        }

        public String getExpand_id() {
            return expand_id;
        }

        public void setExpand_id(String expand_id) {
            this.expand_id = expand_id;
        }

        /**
         * Returns null if no title was set, as does every getter in this class.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTcolor() {
            return tcolor;
        }

        public void setTcolor(String tcolor) {
            this.tcolor = tcolor;
        }

        public String getIsbold() {
            return isbold;
        }

        public void setIsbold(String isbold) {
            this.isbold = isbold;
        }

        public String getIsitalic() {
            return isitalic;
        }

        public void setIsitalic(String isitalic) {
            this.isitalic = isitalic;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public String getOutlink() {
            return outlink;
        }

        public void setOutlink(String outlink) {
            this.outlink = outlink;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getUse_maincolumn() {
            return use_maincolumn;
        }

        public void setUse_maincolumn(String use_maincolumn) {
            this.use_maincolumn = use_maincolumn;
        }

        public String getChild_num() {
            return child_num;
        }

        public void setChild_num(String child_num) {
            this.child_num = child_num;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public String getTemplate_sign() {
            return template_sign;
        }

        public void setTemplate_sign(String template_sign) {
            this.template_sign = template_sign;
        }

        public String getCatalog() {
            return catalog;
        }

        public void setCatalog(String catalog) {
            this.catalog = catalog;
        }

        public String getSyn_cid() {
            return syn_cid;
        }

        public void setSyn_cid(String syn_cid) {
            this.syn_cid = syn_cid;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getIscomment() {
            return iscomment;
        }

        public void setIscomment(String iscomment) {
            this.iscomment = iscomment;
        }

        public String getIs_praise() {
            return is_praise;
        }

        public void setIs_praise(String is_praise) {
            this.is_praise = is_praise;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getMain_column_id() {
            return main_column_id;
        }

        public void setMain_column_id(String main_column_id) {
            this.main_column_id = main_column_id;
        }

        /**
         * Returns the raw stored text; no conversion to a number or date happens here.
         */
        public String getPublish_time_stamp() {
            return publish_time_stamp;
        }

        public void setPublish_time_stamp(String publish_time_stamp) {
            this.publish_time_stamp = publish_time_stamp;
        }

        public String getCreate_time_stamp() {
            return create_time_stamp;
        }

        public void setCreate_time_stamp(String create_time_stamp) {
            this.create_time_stamp = create_time_stamp;
        }

        public String getContent_url() {
            return content_url;
        }

        /**
         * Stores the value as given; no format check is made.
         */
        public void setContent_url(String content_url) {
            this.content_url = content_url;
        }

        public String getCssid() {
            return cssid;
        }

        public void setCssid(String cssid) {
            this.cssid = cssid;
        }
    }
    /**
     * Declares no members, so an instance carries no data.
     */
    public class ArticleEntiyVideo{

    }

    /**
     * Column description with string fields. Nothing in this file links it to ArticleEntiy, whose
     * column_id and column_name are separate strings.
     */
    public class ArticleEntiyColumnInfo{
        private String id;
        private String name;
        private String fid;
        private String childdomain;
        private String father_domain;
        private String column_dir;
        private String relate_dir;
        private String col_con_maketype;
        private String cssid;
        /**
         * A text flag; the link fields below are stored whatever its value.
         */
        private String is_outlink;
        /**
         * linkurl, sub_weburl, weburl and column_url are four independent strings; no method picks
         * or combines them.
         */
        private String linkurl;
        private String sub_weburl;
        private String weburl;
        private String custom_content_dir;
        private String column_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getChilddomain() {
            return childdomain;
        }

        public void setChilddomain(String childdomain) {
            this.childdomain = childdomain;
        }

        public String getFather_domain() {
            return father_domain;
        }

        public void setFather_domain(String father_domain) {
            this.father_domain = father_domain;
        }

        public String getColumn_dir() {
            return column_dir;
        }

        public void setColumn_dir(String column_dir) {
            this.column_dir = column_dir;
        }

        public String getRelate_dir() {
            return relate_dir;
        }

        public void setRelate_dir(String relate_dir) {
            this.relate_dir = relate_dir;
        }

        public String getCol_con_maketype() {
            return col_con_maketype;
        }

        public void setCol_con_maketype(String col_con_maketype) {
            this.col_con_maketype = col_con_maketype;
        }

        public String getCssid() {
            return cssid;
        }

        public void setCssid(String cssid) {
            this.cssid = cssid;
        }

        public String getIs_outlink() {
            return is_outlink;
        }

        public void setIs_outlink(String is_outlink) {
            this.is_outlink = is_outlink;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public void setLinkurl(String linkurl) {
            this.linkurl = linkurl;
        }

        public String getSub_weburl() {
            return sub_weburl;
        }

        public void setSub_weburl(String sub_weburl) {
            this.sub_weburl = sub_weburl;
        }

        public String getWeburl() {
            return weburl;
        }

        public void setWeburl(String weburl) {
            this.weburl = weburl;
        }

        public String getCustom_content_dir() {
            return custom_content_dir;
        }

        public void setCustom_content_dir(String custom_content_dir) {
            this.custom_content_dir = custom_content_dir;
        }

        public String getColumn_url() {
            return column_url;
        }

        public void setColumn_url(String column_url) {
            this.column_url = column_url;
        }
    }
    /**
     * Image location split into host, dir, filepath and filename, plus id and size strings.
     */
    public class ArticleEntiyIndexpic{
        private String host;
        private String dir;
        private String filepath;
        private String filename;
        private String id;
        /**
         * Width and height are text, so layout code must parse them before use.
         */
        private String imgwidth;
        private String imgheight;

        /**
         * Prints all seven fields, each in single quotes; an unset field shows as 'null'.
         */
        @Override
        public String toString() {
            return "ArticleEntiyIndexpic{" +
                    "host='" + host + '\'' +
                    ", dir='" + dir + '\'' +
                    ", filepath='" + filepath + '\'' +
                    ", filename='" + filename + '\'' +
                    ", id='" + id + '\'' +
                    ", imgwidth='" + imgwidth + '\'' +
                    ", imgheight='" + imgheight + '\'' +
                    '}';
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgwidth() {
            return imgwidth;
        }

        public void setImgwidth(String imgwidth) {
            this.imgwidth = imgwidth;
        }

        public String getImgheight() {
            return imgheight;
        }

        public void setImgheight(String imgheight) {
            this.imgheight = imgheight;
        }

        /**
         * Joins host, dir, filepath and filename with nothing inserted between them, so any
         * separators must already be in the values. For example "h/" + "a/" + "b/" + "c.jpg" gives
         * "h/a/b/c.jpg". A null part is appended as the text "null".
         */
        public String getImgUrl(){
            return getHost()+ getDir()+ getFilepath()+ getFilename();
        }
    }
    /**
     * Holds the same four path parts as ArticleEntiyIndexpic plus a title, but has no joining
     * method, so callers must build the path themselves.
     */
    public class ArticleEntiyChildsData{

        private String host;
        private String dir;
        private String filepath;
        private String filename;
        /**
         * The only field this class has that the image class lacks.
         */
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }
    }
}
