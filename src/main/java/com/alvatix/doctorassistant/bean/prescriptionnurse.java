package com.alvatix.doctorassistant.bean;

/**
 * 处方单中的护士（治疗）项目，字段同 prescriptionmedicine
 */
public class prescriptionnurse extends prescriptionmedicine {
}
