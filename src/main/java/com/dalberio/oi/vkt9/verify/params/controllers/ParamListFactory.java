/*
 * Builds the ordered list of verification parameters shown for a TS1 or TS2 configuration. Each
 * entry pairs a display label with a model object holding a preset value, plus a controller bound
 * to that model through setParam. Channel groups create one controller per index of that
 * controller's types array, and all controllers in a group share a single model instance. Entries
 * tied to the second system are left out for TS1, and the second air channel and the TS2 scheme
 * entry are appended only for TS2.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.Ts_Type;
import com.dalberio.oi.vkt9.verify.params.models.ChannelP_Pdog;
import com.dalberio.oi.vkt9.verify.params.models.ChannelP_Ptype;
import com.dalberio.oi.vkt9.verify.params.models.ChannelTAir;
import com.dalberio.oi.vkt9.verify.params.models.ChannelT_NSHTCP;
import com.dalberio.oi.vkt9.verify.params.models.ChannelV;
import com.dalberio.oi.vkt9.verify.params.models.ColdWaterChannelPhv;
import com.dalberio.oi.vkt9.verify.params.models.ColdWaterChannelThv;
import com.dalberio.oi.vkt9.verify.params.models.ColdWaterPressure;
import com.dalberio.oi.vkt9.verify.params.models.ColdWaterTemperature;
import com.dalberio.oi.vkt9.verify.params.models.CurrentPeriod;
import com.dalberio.oi.vkt9.verify.params.models.HeatUnits;
import com.dalberio.oi.vkt9.verify.params.models.SchemeType;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class ParamListFactory {

  /**
   * Returns a new list on each call, and the order of the additions is the display order. A tsType
   * that equals neither TS1 nor TS2, including null, takes none of the TS1 skips and none of the
   * TS2 additions, so it gets every channel label but neither the t8 air channel nor the TS2
   * scheme.
   */
  public static ArrayList<ParamItem> getVerificationParamsList(Ts_Type tsType) {
    ArrayList<ParamItem> res = new ArrayList<>();
    //Тип датчика давления
    ChannelP_Ptype channelP_Ptype = new ChannelP_Ptype(
        ArrayUtils.indexOf(ChannelP_Ptype.pressureSensorPmaxArray, "Договорное"));
    // Every controller in this loop gets the same channelP_Ptype instance, so a value set through
    // one entry is what all pressure-type entries show; i is passed as the controller's position
    // in types.
    for (int i = 0; i < ChannelPtypeController.types.length; i++) {
      String s = ChannelPtypeController.types[i];
      // This is break, not continue: for TS1 the first label containing "ТС2" ends the loop, so
      // every label after it is dropped too, whether or not it names the second system.
      if (tsType == Ts_Type.TS1 && s.contains("ТС2")) {
        break;
      }
      ChannelPtypeController controller = new ChannelPtypeController(i);
      controller.setParam(channelP_Ptype);
      res.add(new ParamItem(s, channelP_Ptype, controller));
    }
    //Давление датчика
    ChannelP_Pdog channelP_Pdog = new ChannelP_Pdog(1.6f);
    for (int i = 0; i < ChannelPdogController.types.length; i++) {
      String s = ChannelPdogController.types[i];
      if (tsType == Ts_Type.TS1 && s.contains("ТС2")) {
        break;
      }
      ChannelPdogController controller = new ChannelPdogController(i);
      controller.setParam(channelP_Pdog);
      res.add(new ParamItem(s, channelP_Pdog, controller));
    }
    //тип датчика температуры
    ChannelT_NSHTCP channelT_NSHTCP = new ChannelT_NSHTCP(
        Arrays.asList(ChannelT_NSHTCP.nshTSPArray).indexOf("Pt500 (0.00385)"));
    // Unlike the pressure loops, this one uses continue, so TS1 skips each "ТС2" label on its own
    // and keeps the labels that follow it; t8 is skipped as well for TS1.
    for (int i = 0; i < ChannelTController.types.length; i++) {
      String s = ChannelTController.types[i];
      if (tsType == Ts_Type.TS1 && s.contains("ТС2")) {
        continue;
      }
      if((tsType == Ts_Type.TS1 && s.equals("t8"))){
        continue;
      }
      ChannelTController controller = new ChannelTController(i);
      controller.setParam(channelT_NSHTCP);
      res.add(new ParamItem(s, channelT_NSHTCP, controller));
    }
    //Цена импульса
    ChannelV channelV = new ChannelV(10000.0f);
    for (int i = 0; i < ChannelVController.types.length; i++) {
      String s = ChannelVController.types[i];
      if (tsType == Ts_Type.TS1 && s.contains("ТС2")) {
        continue;
      }
      ChannelVController controller = new ChannelVController(i);
      controller.setParam(channelV);
      res.add(new ParamItem(s, channelV, controller));
    }
    //Единицы измерения
    HeatUnits heatUnitsParam = new HeatUnits(
        Arrays.asList(HeatUnits.unitOfMeasureNamesArray).indexOf("ГДж"));
    // The preset here is index 1 ("ГДж"), while the no-argument HeatUnits constructor starts at 0.
    HeatUnitsController heatUnitsController = new HeatUnitsController();
    heatUnitsController.setParam(heatUnitsParam);
    res.add(new ParamItem("Единицы из-я тепла", heatUnitsParam, heatUnitsController));

    //Канал tвозд
    final String T_AIR_VAL = "t7";
    // "t7" resolves to index 6 of chanelTAirArray.
    ChannelTAir tAirParam = new ChannelTAir(
        Arrays.asList(ChannelTAir.chanelTAirArray).indexOf(T_AIR_VAL));
    ChannelTairController tAirController = new ChannelTairController();
    tAirController.setParam(tAirParam);
    res.add(new ParamItem("Канал tвозд", tAirParam, tAirController));
    // TS2 gets a second entry with the same label, set to "t8" at index 7, the channel that TS1
    // leaves out of the temperature entries above.
    if(tsType == Ts_Type.TS2) {
      final String T_AIR_VAL_1 = "t8";
      ChannelTAir t8AirParam = new ChannelTAir(
              Arrays.asList(ChannelTAir.chanelTAirArray).indexOf(T_AIR_VAL_1));
      ChannelTairController t8AirController = new ChannelTairController();
      t8AirController.setParam(t8AirParam);
      res.add(new ParamItem("Канал tвозд", t8AirParam, t8AirController));
    }

    //Канал tхв
    ColdWaterChannelThv coldThvParam = new ColdWaterChannelThv(
        Arrays.asList(ColdWaterChannelThv.chanelTColdArray).indexOf("Договорное"));
    // Both cold-water channel presets resolve to "Договорное": index 8 of chanelTColdArray and
    // index 6 of chanelPColdArray, the same values the no-argument constructors choose.
    ControllerColdWaterThvChannel coldThvController = new ControllerColdWaterThvChannel();
    coldThvController.setParam(coldThvParam);
    res.add(new ParamItem("Канал tхв", coldThvParam, coldThvController));
    
    //Канал Pхв
    ColdWaterChannelPhv coldPhvParam = new ColdWaterChannelPhv(
        Arrays.asList(ColdWaterChannelPhv.chanelPColdArray).indexOf("Договорное"));
    ControllerColdWaterPhvChannel coldPhvController = new ControllerColdWaterPhvChannel();
    coldPhvController.setParam(coldPhvParam);
    res.add(new ParamItem("Канал Pхв", coldPhvParam, coldPhvController));
    
    //tхв дог зимняя
    ColdWaterTemperature coldTempParam = new ColdWaterTemperature(5.0f);
    // The preset temperature 5.0 here and pressure 0.5 below equal the defaults of the no-argument
    // constructors.
    Controller_ColdWaterTemperature coldTempController = new Controller_ColdWaterTemperature();
    coldTempController.setParam(coldTempParam);
    res.add(new ParamItem("tхв дог зимняя", coldTempParam, coldTempController));
    
    //Pхв дог зимняя
    ColdWaterPressure coldPressureParam = new ColdWaterPressure(0.5f);
    Controller_ColdWaterPressure coldPressureController = new Controller_ColdWaterPressure();
    coldPressureController.setParam(coldPressureParam);
    res.add(new ParamItem("Pхв дог зимняя", coldPressureParam, coldPressureController));
    
    //Текущий период
    CurrentPeriod periodParam = new CurrentPeriod(
        ArrayUtils.indexOf(CurrentPeriod.periodNameArray, "Зимний"));
    // "Зимний" is index 0 of periodNameArray.
    ControllerCurrentPeriod periodController = new ControllerCurrentPeriod();
    periodController.setParam(periodParam);
    res.add(new ParamItem("Текущий период", periodParam, periodController));
    
    //ТС1
    //Тип схемы
    SchemeType ts1SchemeParam = new SchemeType(
        Arrays.asList(SchemeType.schemeNamesArray).indexOf("2.5"));
    // The TS1 scheme entry is added for every tsType; the controller's constructor picks the
    // register for TS1 or TS2, while the model starts at the "2.5" scheme.
    SchemeTypeController ts1SchemeController = new SchemeTypeController(Ts_Type.TS1);
    ts1SchemeController.setParam(ts1SchemeParam);
    res.add(new ParamItem("ТС1 Схема зимняя", ts1SchemeParam, ts1SchemeController));

    //ТС2
    if (tsType == Ts_Type.TS2) {
      //Тип схемы
      SchemeType ts2SchemeParam = new SchemeType(
          Arrays.asList(SchemeType.schemeNamesArray).indexOf("2.5"));
      SchemeTypeController ts2SchemeController = new SchemeTypeController(Ts_Type.TS2);
      ts2SchemeController.setParam(ts2SchemeParam);
      res.add(new ParamItem("ТС2 Схема зимняя", ts2SchemeParam, ts2SchemeController));
    }
    return res;
  }
}
