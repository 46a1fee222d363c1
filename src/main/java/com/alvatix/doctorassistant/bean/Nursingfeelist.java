package com.alvatix.doctorassistant.bean;

/**
 * 护理费用明细行（NursingGetCost），字段同 NurseFeeList
 */
public class Nursingfeelist extends NurseFeeList {
}
