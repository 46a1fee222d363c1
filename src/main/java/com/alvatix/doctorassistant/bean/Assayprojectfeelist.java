package com.alvatix.doctorassistant.bean;

/**
 * 化验费用明细行（CheckAssayGetCost），字段同 NurseFeeList
 */
public class Assayprojectfeelist extends NurseFeeList {
}
